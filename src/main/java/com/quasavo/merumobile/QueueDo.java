/*
 * Holds four package-visible string fields: Terminal, UId, TerminalState, TerminalCnt.
 */
package com.quasavo.merumobile;

public class QueueDo {
    String Terminal;
    String UId;
    String TerminalState;
    String TerminalCnt;
}
