package kd.bos.db.tx;

/**
 * Stand-in for the platform's transactions: both kinds open one when none is open, else join it.
 */
public class TX {

    public static TXHandle required() {
        return new TXHandle();
    }

    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
