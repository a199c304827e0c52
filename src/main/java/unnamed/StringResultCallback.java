/*
 * Receives one string result; downloadByType passes its resource argument.
 */
package unnamed;

/**
 * 返回String数据的回调
 *
 */
public  interface StringResultCallback {

    public void onResult(String data);
}
