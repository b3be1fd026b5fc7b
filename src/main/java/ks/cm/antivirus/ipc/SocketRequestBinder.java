/*
 * Plays both ends of a binder call carried over a socket. On the calling side, transact packs the
 * code and data Parcel the same way SocketBinderClient does, and sendRequest sends the frame to
 * one fixed local socket name and copies any reply into the caller's reply Parcel. On the serving
 * side, handleRequest undoes that packing, hands the code and data to the TransactHandler given to
 * setHandler, and returns the marshalled reply for the socket server to send back. setHandler must
 * be called before handleRequest, and the remaining IBinder methods return null or false or do
 * nothing.
 */
package ks.cm.antivirus.ipc;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteOrder;

import ks.cm.antivirus.ipc.server.IpcServerSocket;

/**
 * 通过socket转发binder调用的IBinder实现
 */
public class SocketRequestBinder implements IBinder {

    /**
     * Receives every unpacked request in handleRequest; while it is null, dispatch throws inside
     * the try and the request yields null.
     */
    private TransactHandler handler = null;

    /**
     * 设置处理请求的handler
     * @param handler
     */
    public void setHandler(TransactHandler handler){
        this.handler = handler;
    }

    /**
     * 解析收到的请求并交给handler处理
     * @param data  打包后的请求数据
     * @return 打包后的返回数据，没有时为null
     */
    public byte[] handleRequest(byte[] data){

        byte[] result = null;

        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();

        // data must hold an int code followed by a byte array, as written by transact here or in
        // SocketBinderClient; the array is the caller's original marshalled Parcel.
        request.unmarshall(data, 0, data.length);
        request.setDataPosition(0);
        int code = request.readInt();
        byte[] realRequest = request.createByteArray();

        // The inner bytes go into their own Parcel, so the handler reads the caller's data from
        // position 0 rather than the outer envelope.
        Parcel realData = Parcel.obtain();
        realData.unmarshall(realRequest, 0, realRequest.length);

        try{
            realData.setDataPosition(0);
            // flags is always passed as 0, whatever flags the caller gave to transact.
            boolean isTransact = this.handler.dispatch(code, realData, response, 0);
            // result stays null when dispatch returns false, when the reply Parcel marshals to no
            // bytes, or when dispatch throws; the server then has no body to send.
            if(isTransact){
                response.setDataPosition(0);
                byte[] respData = response.marshall();
                if(respData.length != 0){
                    result = new byte[respData.length];
                    System.arraycopy(respData, 0, result, 0, respData.length);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // All three Parcels are recycled on every path, including after a handler exception,
        // because the catch above swallows it.
        realData.recycle();
        request.recycle();
        response.recycle();

        return result;
    }

    @Override
    public String getInterfaceDescriptor() {
        return null;
    }

    @Override
    public boolean pingBinder() {
        return false;
    }

    @Override
    public boolean isBinderAlive() {
        return false;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) {
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) {
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) {
        Parcel request = Parcel.obtain();
        data.setDataPosition(0);
        request.writeInt(code);
        request.writeByteArray(data.marshall());
        request.setDataPosition(0);
        byte[] requestData = request.marshall();
        byte[] sendRequestData = new byte[requestData.length];
        System.arraycopy(requestData,0,sendRequestData,0,requestData.length);
        byte[] responseData = this.sendRequest(sendRequestData);
        reply.setDataPosition(0);

        if (responseData != null) {
            reply.unmarshall(responseData, 0, responseData.length);
        }
        reply.setDataPosition(0);
        request.recycle();

        // Reply is left at position 0; false when no response arrived (no server, or a failed exchange).
        return responseData != null;
    }

    /**
     * Shell commands (a hidden IBinder call of the platform) are not carried over the socket:
     * the caller is told the command failed.
     */
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
            android.os.ShellCallback shellCallback, android.os.ResultReceiver resultReceiver) {
        if (resultReceiver != null) {
            resultReceiver.send(-1, null);
        }
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return false;
    }

    private byte[] sendRequest(byte[] data) {
        byte[] result = null;
        LocalSocket client = null;
        OutputStream os = null;
        InputStream is = null;

        client = new LocalSocket();
        try {
            // Connects to one fixed socket name, unlike SocketBinderClient, which takes its path
            // from the constructor; each call opens and closes its own connection.
            client.connect(new LocalSocketAddress("_DRARIVIK_IPC_SERVER_SOCKET_INTL_SECURITY_CLOUDSPACE"));
            if (client.isConnected()) {
                os = client.getOutputStream();
                // The frame that IpcServerSocket reads: signature, version, 4-byte length, data.
                os.write(IpcServerSocket.SIGNATURE);
                os.write(IntByteCodec.toBytes(IpcServerSocket.PROTOCOL_VERSION, ByteOrder.BIG_ENDIAN));
                os.write(IntByteCodec.toBytes(data.length, ByteOrder.BIG_ENDIAN));
                os.write(data);
                os.flush();

                is = client.getInputStream();
                // The reply comes in the same frame: past signature and version, its length.
                DataInputStream in = new DataInputStream(is);
                in.readFully(new byte[IpcServerSocket.SIGNATURE.length + 4]);
                int received = in.readInt();
                // A length of -1 means the server sent no body; any other length is read in full,
                // and an early end of stream drops the partial body.
                if (-1 != received) {
                    result = new byte[received];
                    if (!SocketBinderClient.readFully(is, result)) {
                        result = null;
                    }
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        } catch (IOException ie) {
        } finally {
            // Only IOException is caught, so a failed connect or a short header leaves result
            // null; the streams and socket are closed here in every case.
            if (null != is) {
                try {
                    is.close();
                } catch (Exception ie) {
                }
            }
            if (null != os) {
                try {
                    os.close();
                } catch (Exception ie) {
                }
            }

            if (null != client) {
                try {
                    client.close();
                } catch (Exception fe) {
                    fe.printStackTrace();
                }
            }
        }

        return result;
    }
}
