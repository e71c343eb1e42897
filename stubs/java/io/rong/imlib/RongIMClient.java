/*
 * Stand-in for RongCloud IMLib's RongIMClient: only the nested types the app uses - the connect
 * callback, the error codes and the connection states.
 */
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {

        /** The numbers are those HomeActivity.checkConnect switches on. */
        enum ConnectionStatus {
            CONNECTED(0), DISCONNECTED(2), CONNECTING(3), TOKEN_INCORRECT(6);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }
}
