package ks.cm.antivirus.ipc.server;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Parcel;
import android.os.Process;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteOrder;
import java.util.Arrays;

import ks.cm.antivirus.defend.HandlerDispatcher;
import ks.cm.antivirus.ipc.IntByteCodec;
import ks.cm.antivirus.ipc.SocketRequestBinder;
import ks.cm.antivirus.ipc.TransactHandler;

/**
 * The server end of SocketBinderClient: a local socket under the given name, served on its own
 * thread. Each connection carries one frame (8 signature bytes, version, length, payload: the
 * call code and the call's data); SocketRequestBinder unpacks it, the call is answered by
 * HandlerDispatcher (data: method group, method number, parameters as JSON text; reply: the
 * answer as JSON text), and the reply goes back in a frame of the same layout.
 */
public class IpcServerSocket {
    public static final byte[] SIGNATURE = {0x4B, 0x49, 0x4E, 0x47, 0x53, 0x4F, 0x46, 0x54};
    public static final int PROTOCOL_VERSION = 3;
    static final int MAX_FRAME = 32 * 1024;

    private final String mName;
    private final SocketRequestBinder mBinder = new SocketRequestBinder();
    private volatile LocalServerSocket mServer;
    private Thread mThread;

    public IpcServerSocket(String name) {
        mName = name;
        mBinder.setHandler(new TransactHandler() {
            @Override
            public boolean dispatch(int code, Parcel data, Parcel reply, int flags) {
                String group = data.readString();
                int method = data.readInt();
                String params = data.readString();
                JSONObject json = null;
                if (params != null) {
                    try {
                        json = new JSONObject(params);
                    } catch (JSONException e) {
                        json = null;
                    }
                }
                Object result = HandlerDispatcher.dispatch(group, method, json);
                reply.writeString(String.valueOf(result));
                return true;
            }
        });
    }

    /**
     * False while the server runs.
     */
    public synchronized boolean canStart() {
        return mServer == null;
    }

    public synchronized void start() {
        if (mServer != null) {
            return;
        }
        try {
            mServer = new LocalServerSocket(mName);
        } catch (IOException e) {
            mServer = null;
            return;
        }
        final LocalServerSocket server = mServer;
        mThread = new Thread("IpcServerSocket") {
            @Override
            public void run() {
                while (mServer == server) {
                    LocalSocket socket;
                    try {
                        socket = server.accept();
                    } catch (IOException e) {
                        break;
                    }
                    final LocalSocket client = socket;
                    new Thread("IpcServerSocket-client") {
                        @Override
                        public void run() {
                            serve(client);
                        }
                    }.start();
                }
            }
        };
        mThread.start();
    }

    public synchronized void stop() {
        LocalServerSocket server = mServer;
        mServer = null;
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
            }
        }
    }

    void serve(LocalSocket socket) {
        try {
            if (socket.getPeerCredentials().getUid() != Process.myUid()) {
                return;
            }
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] signature = new byte[SIGNATURE.length];
            in.readFully(signature);
            byte[] word = new byte[4];
            in.readFully(word);
            int version = IntByteCodec.readInt(word, ByteOrder.BIG_ENDIAN);
            in.readFully(word);
            int length = IntByteCodec.readInt(word, ByteOrder.BIG_ENDIAN);
            if (!Arrays.equals(signature, SIGNATURE) || version < PROTOCOL_VERSION
                    || length <= 0 || length > MAX_FRAME) {
                return;
            }
            byte[] payload = new byte[length];
            in.readFully(payload);
            byte[] answer = mBinder.handleRequest(payload);
            OutputStream out = socket.getOutputStream();
            out.write(SIGNATURE);
            out.write(IntByteCodec.toBytes(PROTOCOL_VERSION, ByteOrder.BIG_ENDIAN));
            out.write(IntByteCodec.toBytes(answer == null ? 0 : answer.length, ByteOrder.BIG_ENDIAN));
            if (answer != null) {
                out.write(answer);
            }
            out.flush();
        } catch (IOException e) {
            // the client went away
        } catch (RuntimeException e) {
            // a malformed request
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
