/*
 * Keeps one shared TCP connection to the server host. A polling thread checks the network every
 * ten seconds. When the state is STATE_NONE, or the host now resolves to a different address than
 * the socket's, it starts a connect thread. That thread resolves and opens the socket, then calls
 * readSocketData. readSocketData starts a reader thread and sends a "[SO|...]" login frame. The
 * reader splits incoming bytes into bracketed frames and passes each to the listener.
 * WriteToSocket sends a frame on a new thread only while the state is STATE_LISTENING. The threads
 * share mState, tcpsocket and the static thread references.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quasavo.merumobile.dataobject.KeyValue;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class TCPSocket {

    /**
     * The single instance, created or replaced only inside getTCPSocket.
     */
    private static TCPSocket obj;

    public final static int STATE_NONE = 0; // no connection
    public final static int STATE_RASCONNECTED = 1; // network available, socket to be opened
    public final static int STATE_SOCKETOPENED = 2; // socket opened
    public final static int STATE_LISTENING = 3; // reading data from the socket
    /**
     * Starts at -1 and becomes STATE_NONE in the constructor. RasConnected only moves to
     * STATE_RASCONNECTED from STATE_NONE or after an address change.
     */
    private int mState = -1;
    private Socket tcpsocket;
    private OnMessageReceived mMessageListener;
    private String serverMessage;
    boolean isNetworkconnected = false;

    /**
     * These are static, so they outlive any one instance. getTCPSocket's reconnect path flags them
     * and clears them before building a new instance.
     */
    private static RASConnectThread mRASConnectThread;
    private static SocketConnectThread mSocketThread;
    private static SocketDataReadingThread mSocketDataReadingThread;

    PrintWriter out;
    DataOutputStream dataOutputStream = null;
    DataInputStream dataInputStream;

    /**
     * Both connecting and the address-change check resolve this host. The serverIP argument passed
     * to getTCPSocket is never stored.
     */
    public static String SERVERIP = "comm.cabservice.example";
    private static String IP_ADDRESS = "";
    private int SERVERPORT;

    private Context tcpSocketcontext;

    /**
     * Chooses the login flag in readSocketData: false gives flag 0. It becomes true after any
     * complete frame arrives or after a forced rebuild, giving flag 1.
     */
    private static boolean reconnect;

    private String DeviceID, CityID, ModelID;


    /**
     * Starts the polling thread only if none is running. The reconnect path nulls it first, so
     * every rebuilt instance gets a fresh poller.
     */
    private TCPSocket(final OnMessageReceived listener, Context context, String serverIP, int serverport, String deviceID, String cityId, String modelId) {
        tcpSocketcontext = context;
        mMessageListener = listener;
        this.DeviceID = deviceID;
        this.SERVERPORT = serverport;
        this.CityID = cityId;
        this.ModelID = modelId;

        if (mRASConnectThread == null) {
            mRASConnectThread = new RASConnectThread();
            mRASConnectThread.start();
        }

        setState(STATE_NONE);
        LogUtils.error("Check -> ", " New TCPSocket Object is made ");
    }


    /**
     * Uses double-checked locking on the class. When an instance exists and reconnectsocket is
     * false, the existing instance is returned and all other arguments are ignored. With
     * reconnectsocket true, the old threads are flagged, the old socket is closed and a new
     * instance replaces the old one.
     */
    public static TCPSocket getTCPSocket(final OnMessageReceived listener, Context context, String serverIP, int serverport, String deviceID, String cityId, String modelId, boolean reconnectsocket) {
        if (obj == null) {
            synchronized (TCPSocket.class) {
                if (obj == null) {
                    obj = new TCPSocket(listener, context, serverIP, serverport, deviceID, cityId, modelId);
                }
            }
        } else if (reconnectsocket) {

            synchronized (TCPSocket.class) {
                if (obj != null) {
                    try {

                        // The flags are only polled: the reader checks after each read returns,
                        // and the poller checks after its 10 s sleep. SocketConnectThread never
                        // reads its flag.
                        mSocketDataReadingThread.isCanceled = true;
                        mSocketThread.isCanceled = true;
                        mRASConnectThread.isCanceled = true;

                        mSocketDataReadingThread = null;
                        mSocketThread = null;
                        mRASConnectThread = null;

                        if (obj.tcpsocket != null) {
                            try {
                                obj.tcpsocket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Set before the new instance is built, so its first login frame carries
                        // flag 1.
                        TCPSocket.reconnect = true;
                        obj = null;

                        obj = new TCPSocket(listener, context, serverIP, serverport, deviceID, cityId, modelId);

                    } catch (Exception e) {

                        LogUtils.error("reconnection", " reconnectionRequest  Crashed>>>>>>>>>>>>>>> ");
                    }
                }
            }
        }

        return obj;
    }

    /**
     * cancel() has no body, so an earlier connect thread is only dropped from the field and keeps
     * running to its end.
     */
    public synchronized void connecttosocket() {

        if (mSocketThread != null) {
            mSocketThread.cancel();
            mSocketThread = null;
        }

        mSocketThread = new SocketConnectThread();
        mSocketThread.start();
    }

    public synchronized void readSocketData(boolean isspecialRequest) {

        // Interrupting does not unblock a blocking socket read, so the old reader stops only once
        // its current read returns and it sees isCanceled.
        if (mSocketDataReadingThread != null) {
            mSocketDataReadingThread.isCanceled = true;
            mSocketDataReadingThread.interrupt();
            mSocketDataReadingThread = null;
        }

        mSocketDataReadingThread = new SocketDataReadingThread();
        // Listening before the login frame below is written: WriteToSocket drops a frame sent in
        // any other state, and its thread may run before the reader's.
        setState(STATE_LISTENING);
        mSocketDataReadingThread.start();

        // The device model replaces this default; the default remains only if Build.MODEL throws.
        String Request = "87098595587", timeStamp;
        try {
            Request = android.os.Build.MODEL;
        } catch (Exception e) {
        }

        try {
            // Defaults to "0" when no timestamp has been saved.
            timeStamp = SharedPrefUtils.getKeyValue("app_info", "timestamp", "0");

            // The flag is 2 for a special request, 0 for a first login and 1 after a reconnect.
            // Example: DeviceID "D1", model "X", CityID "5", ModelID "7" and timestamp "0" on a
            // first login give "[SO|D1|X|MeruM12.63|0|5,7|0]".
            if (isspecialRequest) {
                WriteToSocket("[SO|" + DeviceID + "|" + Request + "|MeruM12.63|2|" + CityID + "," + ModelID + "|" + timeStamp + "]");
            } else if (!reconnect) {
                WriteToSocket("[SO|" + DeviceID + "|" + Request + "|MeruM12.63|0|" + CityID + "," + ModelID + "|" + timeStamp + "]");
            } else {
                WriteToSocket("[SO|" + DeviceID + "|" + Request + "|MeruM12.63|1|" + CityID + "," + ModelID + "|" + timeStamp + "]");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface OnMessageReceived {
        void messageReceived(String message);
    }

    /**
     * Return the current connection state.
     */
    public synchronized int getsocketState() {
        return mState;
    }

    /**
     * Set the current state of the socket
     *
     * @param state An integer defining the current connection state
     */
    public synchronized void setState(int state) {
        mState = state;
    }

    private class SocketConnectThread extends Thread {
        public boolean isCanceled = false;
        Socket socket;

        public SocketConnectThread() {
        }

        public void run() {

            try {
                try {
                    // If the name cannot be resolved, the raw host name is used and the socket
                    // constructor resolves it itself.
                    IP_ADDRESS = InetAddress.getByName(SERVERIP).getHostAddress();
                } catch (UnknownHostException e) {
                    IP_ADDRESS = SERVERIP;
                    e.printStackTrace();
                }

                LogUtils.error("IP_ADDRESS", IP_ADDRESS + " comm server- " + SERVERIP);

                // Saves the address in the "SplashService" preferences under "ip_address".
                KeyValue keyValue = new KeyValue();
                keyValue.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                keyValue.keyString = "ip_address";
                keyValue.valueString = IP_ADDRESS;
                SharedPrefUtils.setValue("SplashService", keyValue);

                // This blocks until connected. On failure the catch leaves the state unchanged,
                // and no reader is started.
                socket = new Socket(IP_ADDRESS, SERVERPORT);

                // An existing tcpsocket is closed and replaced by the new socket.
                if (tcpsocket != null) {
                    try {
                        tcpsocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                tcpsocket = socket;

                // The PrintWriter is created only on API 24 and above; below that, WriteToSocket
                // writes through a DataOutputStream instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(tcpsocket.getOutputStream())), true);
                }
                setState(STATE_SOCKETOPENED);
            } catch (Exception e) {
                // fail to establish a connection
                e.printStackTrace();
            }

            // Reading starts only when this attempt reached STATE_SOCKETOPENED. mState is read
            // here without the lock.
            if (mState == STATE_SOCKETOPENED)
                readSocketData(false);
        }

        public void cancel() {

        }
    }

    private class SocketDataReadingThread extends Thread {
        public boolean isCanceled = false;
        // A frame that a read ends before its closing ']' waits here for the next read.
        private String tempCombinedMsg = "";

        public void run() {
            setState(STATE_LISTENING);
            LogUtils.error("Check -> ", " Here the socket state is set to " + STATE_LISTENING + " Listening for one and only object and isCanceled is : " + mSocketDataReadingThread.isCanceled);

            // Reads in a loop until isCanceled is set or the server closes the stream.
            while (true) {

                dataInputStream = null;
                serverMessage = null;
                try {

                    // A new wrapper is built each pass over the same socket stream. If tcpsocket
                    // is null, the exception moves the state to STATE_NONE.
                    dataInputStream = new DataInputStream(tcpsocket.getInputStream());

                    // Each read takes at most 3072 bytes. A frame longer than that, or split
                    // across reads, is rebuilt through tempCombinedMsg.
                    byte[] data = new byte[3072];
                    int bytes = 0;

                    try {
                        bytes = dataInputStream.read(data);
                        if (bytes < 0) {
                            // The server closed the connection.
                            isCanceled = true;
                            dataInputStream.close();
                            break;
                        } else {
                            if (bytes > 0) {
                                // Continues from any partial frame kept from the last read.
                                // Example: reading "[B" keeps "[B" undelivered; the next read "C]"
                                // extends it to "[BC]", which is then delivered below.
                                serverMessage = tempCombinedMsg;
                                // Each byte is widened to char, so only single-byte characters
                                // decode correctly. Every '[' starts a new frame and delivers the
                                // one before it. Example: "[A][B" delivers "[A]" and keeps "[B".
                                for (int i = 0; i < bytes; i++) {
                                    String temp = String.valueOf((char) data[i]);
                                    if (temp.equalsIgnoreCase("[")) {
                                        if (!TextUtils.isEmpty(serverMessage)) {
                                            mMessageListener.messageReceived(serverMessage);
                                        }
                                        serverMessage = "";
                                        /**
                                         * if next started message found erase the
                                         * old message which is saved in
                                         * tempCombinedMsg
                                         **/
                                        tempCombinedMsg = "";
                                    }
                                    tempCombinedMsg = tempCombinedMsg + temp;
                                    serverMessage = tempCombinedMsg;

                                }
                            }
                        }
                        // The last frame is delivered once its ']' has come, and any message
                        // received marks later logins as reconnects.
                        if (serverMessage != null && serverMessage.endsWith("]")) {
                            // Cleared so that a delivered frame is not prefixed to the next read's
                            // data.
                            tempCombinedMsg = "";
                            mMessageListener.messageReceived(serverMessage);
                            reconnect = true;
                        }

                        serverMessage = null;

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (tcpsocket == null)
                            setState(STATE_NONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (tcpsocket == null)
                        setState(STATE_NONE);
                }

                // Checked only after a read returns, so a reader blocked on a silent socket does
                // not stop until data or end of stream arrives.
                if (isCanceled) {
                    break;
                }

            }
            // A replaced reader leaves the state to the current one.
            if (mSocketDataReadingThread == this)
                setState(STATE_NONE);
            LogUtils.error("Check -> ", " This set the sate to " + STATE_NONE + " at 322 ");

        }

        public void cancel() {

        }

    }

    /**
     * checks for internet connectivity
     **/
    private class RASConnectThread extends Thread {

        public boolean isCanceled = false;

        /**
         * Polls every 10 s until cancelled. Each pass can start a new connect thread.
         */
        public void run() {
            while (true) {
                RasConnected();

                if (mState == STATE_RASCONNECTED) {

                    // Cleared so that the connect thread resolves the host afresh.
                    IP_ADDRESS = "";
                    connecttosocket();
                }

                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    // An interrupt resets the state to STATE_NONE. The next pass, if the network
                    // is up, then moves it to STATE_RASCONNECTED and reconnects.
                    setState(STATE_NONE);
                    e.printStackTrace();
                }

                if (isCanceled) {
                    break;
                }
            }
            setState(STATE_NONE);
        }
    }

    /**
     * Sets the state the poller acts on. With no network, it closes and drops the socket and sets
     * STATE_NONE, so the first poll after the network returns opens a new connection.
     */
    private void RasConnected() {

        try {

            if (NetworkUtility.isNetworkConnectionAvailable(tcpSocketcontext)) {
                isNetworkconnected = true;

                if (mState == STATE_NONE) {

                    setState(STATE_RASCONNECTED);
                } else {

                    // The socket's remote address prints as "/a.b.c.d" when it was built from a
                    // literal; isIPSwitched strips the '/' before comparing.
                    if (tcpsocket != null && isIPSwitched(tcpsocket.getInetAddress().toString())) {
                        setState(STATE_RASCONNECTED);
                    }

                }

            } else {
                isNetworkconnected = false;

                try {
                    if (tcpsocket != null) {
                        tcpsocket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                tcpsocket = null;

                setState(STATE_NONE);

            }

        } catch (Exception e) {

            isNetworkconnected = false;
            setState(STATE_NONE);

        }

    }


    public boolean isIPSwitched(String tcpSocket) {

        boolean isS = true;

        if (!TextUtils.isEmpty(tcpSocket)) {

            try {
                IP_ADDRESS = InetAddress.getByName(SERVERIP).getHostAddress();
            } catch (UnknownHostException e) {
                IP_ADDRESS = SERVERIP;
                e.printStackTrace();
            }

            if (IP_ADDRESS.equalsIgnoreCase(tcpSocket.replace("/", "")))
                isS = false;
        }

        return isS;

    }

    /**
     * Method to send data to socket
     **/
    public void WriteToSocket(final String socketcommand) {

        // The lock is held only while the thread is started. The write itself runs later on that
        // thread, outside the lock, so writes from two calls are not ordered by it.
        synchronized ("socket_lock") {


            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // In any other state the command is dropped and the state reset to
                        // STATE_NONE, which the poller then turns into a reconnect.
                        if (mState == STATE_LISTENING) {

                            if (tcpsocket != null) {
                                if (!TextUtils.isEmpty(socketcommand)) {

                                    LogUtils.error("socketcommand", socketcommand);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // The writer is rebuilt when it is missing or has reported
                                        // an error, for example after the socket was replaced.
                                        if (out == null || out.checkError()) {
                                            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(tcpsocket.getOutputStream())), true);
                                        }

                                        if (out != null && !out.checkError()) {

                                            out.print(socketcommand);

                                            out.flush();
                                        } else {
                                            setState(STATE_NONE);
                                        }
                                    } else {
                                        // writeBytes sends only the low byte of each character.
                                        dataOutputStream = new DataOutputStream(tcpsocket.getOutputStream());
                                        dataOutputStream.writeBytes(socketcommand);
                                    }

                                }
                            } else {
                                setState(STATE_NONE);
                            }
                        } else {
                            LogUtils.error("Check -> ", " Writetosocket 413 line reset the state to " + STATE_NONE + ", Current state of socket -: " + mState);
                            setState(STATE_NONE);
                        }

                    } catch (Exception e) {
                        // Any write failure closes and drops the socket and sets STATE_NONE,
                        // leaving the poller to reconnect.
                        isNetworkconnected = false;

                        try {
                            if (tcpsocket != null) {
                                tcpsocket.close();
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                        tcpsocket = null;

                        setState(STATE_NONE);

                    }

                }
            }).start();

        }


    }

}
