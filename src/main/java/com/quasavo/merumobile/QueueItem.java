/*
 * Mutable holder for one queue row, with plain getters and setters and no checks. QueueAdapter
 * reads the terminal, count, job time, time format and join-button flag to fill each row. The
 * other fields are only stored and returned here.
 */
package com.quasavo.merumobile;

public class QueueItem {
    private String Terminal;
    private String UId;
    private String TerminalState;
    private String QueueNumFlag;
    private String QueueNum;
    /**
     * Kept as a string and shown as given in the row's car count field.
     */
    private String TerminalCnt;
    private String TerminalJobTime;
    /**
     * Separate from joinButtonVisible; QueueAdapter decides whether to show the button only from
     * that flag.
     */
    private boolean isJoin;
    private String terminalId;
    /**
     * When true, QueueAdapter shows the Join button and wires its click to the adapter's listener.
     */
    private boolean joinButtonVisible;
    /**
     * Shown as the label above the job time in each row.
     */
    private String timeFormat;

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public boolean isJoinButtonVisible() {
        return joinButtonVisible;
    }

    public void setJoinButtonVisible(boolean joinButtonVisible) {
        this.joinButtonVisible = joinButtonVisible;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getUId() {
        return UId;
    }

    public void setUId(String UId) {
        this.UId = UId;
    }

    public String getTerminal() {
        return Terminal;
    }

    public void setTerminal(String terminal) {
        Terminal = terminal;
    }

    public String getTerminalCnt() {
        return TerminalCnt;
    }

    public void setTerminalCnt(String terminalCnt) {
        TerminalCnt = terminalCnt;
    }

    public String getTerminalState() {
        return TerminalState;
    }

    public void setTerminalState(String terminalState) {
        TerminalState = terminalState;
    }

    public String getQueueNumFlag() {
        return QueueNumFlag;
    }

    public void setQueueNumFlag(String queueNumFlag) {
        QueueNumFlag = queueNumFlag;
    }

    public String getQueueNum() {
        return QueueNum;
    }

    public void setQueueNum(String queueNum) {
        QueueNum = queueNum;
    }

    public String getTerminalJobTime() {
        return TerminalJobTime;
    }

    public void setTerminalJobTime(String terminalJobTime) {
        TerminalJobTime = terminalJobTime;
    }
}
