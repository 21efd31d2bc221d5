package com.igexin.net.task;

/** Socket events; less one, each is the ordinal of the {@link MessageCodes} the socket handler runs. */
public final class MessageWhat {
    public static final int WAKE = MessageCodes.CONNECT.ordinal() + 1;
    public static final int RESUME = WAKE;
    public static final int SOCKET = MessageCodes.LISTEN.ordinal() + 1;
    public static final int OPEN = MessageCodes.PAUSE.ordinal() + 1;
    public static final int DISPATCH = MessageCodes.STOP.ordinal() + 1;
    public static final int CLOSE = MessageCodes.EXIT.ordinal() + 1;
    /** Posted to the push core once every socket task has closed. */
    public static final int RESET = CLOSE + 1;

    private MessageWhat() {
    }
}
