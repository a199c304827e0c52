/*
 * Lists the four practice modes the program chooses among.
 */
package unnamed;

public enum PracticeMode {
    ALL, INDEX, RANDOM, SHENGCI
}
