package unnamed;

/**
 * 下载进展状态
 * <p>
 * One progress update: bytes read so far, the total length (-1 when unknown, as OkHttp reports
 * it) and whether the body has been read to the end.
 */
public class ProgressState {

    private long bytesRead;

    private long total;

    private boolean done;

    public long getBytesRead() {
        return bytesRead;
    }

    public void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
