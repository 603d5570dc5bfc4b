/*
 * Holds progress state: a String fileprocess, an int filetype, an int progress and a finished
 * flag. Each is set independently of the others.
 */
package com.huawei.holobase.bean;

public class CMDUpdateProgress {

    private String fileprocess;
    private int filetype;
    /**
     * Not derived from progress. Callers must read it on its own rather than infer completion from
     * the progress value.
     */
    private boolean finished;
    /**
     * No range is enforced on this value.
     */
    private int progress;

    public String getFileprocess() {
        return fileprocess;
    }

    public int getFiletype() {
        return filetype;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFileprocess(String fileprocess) {
        this.fileprocess = fileprocess;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
