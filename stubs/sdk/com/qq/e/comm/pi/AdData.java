// Stand-in for the GDT ad SDK type com.qq.e.comm.pi.AdData, written for this project; not the
// vendor's code. It describes the ad bound to a native express view; the app compares the
// pattern type with 2 to tell video ads apart.
package com.qq.e.comm.pi;

public interface AdData {

    int getAdPatternType();
}
