/*
 * Client-side IBinder that carries each transact call over a local socket, named by the
 * constructor's path, instead of through the binder driver. transact packs the call code and the
 * marshalled data Parcel into one request Parcel. sendOverSocket opens a fresh connection per
 * call, writes a framed request and reads a framed reply, and transact unmarshals the reply bytes
 * into the caller's reply Parcel. The other IBinder methods return null or false or do nothing, so
 * liveness checks, interface lookup and death notices are not available through this object.
 * readFully is also used by SocketRequestBinder to read reply bodies.
 */
package ks.cm.antivirus.ipc;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Log;

import com.drarivik.utils.log.FileLog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteOrder;

/**
 * 通过本地socket进行IPC的IBinder实现（客户端）。
 */

public class SocketBinderClient implements IBinder {

    /**
     * Local socket address used for every connection; set once by the constructor and never
     * changed afterwards.
     */
    private String socketPath = null;

    /**
     * 构造函数
     * @param scpth socket地址
     */
    public SocketBinderClient(String scpth){
        socketPath = scpth;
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

    /**
     * 将调用打包后通过socket发送，返回的数据写入reply
     * @param code 调用码
     * @param data 请求数据
     * @param reply 返回数据
     * @param flags 未使用
     * @return 始终为false
     */
    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) {

        //组装数据
        Parcel request = Parcel.obtain();
        data.setDataPosition(0);
        // The request layout is an int code followed by the caller's whole data Parcel as a
        // length-prefixed byte array; SocketRequestBinder.handleRequest reads it back in this same
        // order.
        request.writeInt(code);
        request.writeByteArray(data.marshall());
        request.setDataPosition(0);
        byte[] requestData = request.marshall();
        byte[] sendRequestData = new byte[requestData.length];
        System.arraycopy(requestData, 0, sendRequestData, 0, requestData.length);

        //开始向其他进程binder通信
        byte[] responseData = this.sendOverSocket(sendRequestData);

        //请求拿到值，解析数据
        if(null != responseData){
            // When no reply body arrives (connection failure, mismatched signature, version below
            // 3, zero length or a short body), reply is left untouched and the return value does
            // not signal it, so callers must inspect reply themselves.
            reply.setDataPosition(0);
            reply.unmarshall(responseData, 0, responseData.length);
            reply.setDataPosition(0);
        }

        //释放内存
        request.recycle();

        return false;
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

    /**
     * 通过socket发送信息到service
     * @param data  需要发送到service的信息
     */
    private byte[] sendOverSocket(byte[] data) {
        byte[] result = null;
        OutputStream os = null;
        InputStream is = null;
        LocalSocket client = new LocalSocket();
        // Eight-byte signature that starts both the request frame and the expected reply frame; a
        // reply whose first eight bytes differ is dropped.
        byte[] headerSignature = new byte[] {0x4B, 0x49, 0x4E, 0x47, 0x53, 0x4F, 0x46, 0x54};
        //尝试连接服务器
        try {
            // A new socket is connected for each call and closed in finally, so no connection
            // state carries over between transact calls.
            client.connect(new LocalSocketAddress(socketPath));
            //当前连接正常的时候
            if (client.isConnected()) {
                //设置收发缓冲区为32k，超时5秒
                try{
                    // A failure to set the buffer sizes or the read timeout is only logged, and
                    // the exchange goes on with the socket's own settings.
                    client.setReceiveBufferSize(32*1024);
                    client.setSendBufferSize(32*1024);
                    client.setSoTimeout(5000);
                }catch (Exception e) {
                    FileLog.getInstance().logLine("[EXCEPTION] TransferBufferClient setReceiveBufferSize " + e.getMessage());
                }

                os = client.getOutputStream();

                if(null != os){

                    // Request frame: the signature, protocol version 3 as 4 big-endian bytes, the
                    // body length as 4 big-endian bytes, then the body; e.g. a 20-byte body is
                    // preceded by 00 00 00 03 00 00 00 14.
                    byte[] sendLength = IntByteCodec.toBytes(data.length, ByteOrder.BIG_ENDIAN);
                    byte[] defaultProtocalVer = IntByteCodec.toBytes(3, ByteOrder.BIG_ENDIAN);

                    os.write(headerSignature);
                    os.write(defaultProtocalVer);
                    os.write(sendLength);
                    os.write(data);
                    os.flush();
                }

                is = client.getInputStream();
                if(null != is){
                    byte[] headerSignatureByte = new byte[headerSignature.length];
                    is.read(headerSignatureByte);

                    boolean bHeaderSignatureIsIllegal = false;

                    // bHeaderSignatureIsIllegal becomes true only when all eight received bytes
                    // equal the sent signature, and the rest of the reply is read only in that
                    // case.
                    if (headerSignatureByte[0] == headerSignature[0]
                            && headerSignatureByte[1] == headerSignature[1]
                            && headerSignatureByte[2] == headerSignature[2]
                            && headerSignatureByte[3] == headerSignature[3]
                            && headerSignatureByte[4] == headerSignature[4]
                            && headerSignatureByte[5] == headerSignature[5]
                            && headerSignatureByte[6] == headerSignature[6]
                            && headerSignatureByte[7] == headerSignature[7]) {
                        bHeaderSignatureIsIllegal = true;
                    }

                    if (bHeaderSignatureIsIllegal) {
                        byte[] headerLengthByteTemp = new byte[4];
                        is.read(headerLengthByteTemp);
                        // After the signature the reply carries its version and then its body
                        // length, each as 4 bytes read as a big-endian int.
                        int tempProtocalVer = IntByteCodec.readInt(headerLengthByteTemp, ByteOrder.BIG_ENDIAN);
                        byte[] headerLengthByte = new byte[4];
                        is.read(headerLengthByte);
                        int datalength = IntByteCodec.readInt(headerLengthByte, ByteOrder.BIG_ENDIAN);

                        // A body is read only when its length is at most the send buffer size the
                        // socket reports, the version is 3 or higher, and the length is positive;
                        // a zero length leaves result null, the same as a failure.
                        if(datalength <= client.getSendBufferSize()){
                            if(tempProtocalVer >= 3){
                                if(datalength > 0){
                                    result = new byte[datalength];
                                    // If the stream ends before the body is complete, the partial
                                    // body is discarded.
                                    if (!readFully(is, result)) {
                                        result = null;
                                    }
                                }
                            }else{
                                Log.d("SocketBinder", "PROTOCAL_VER ERROR");
                            }
                        }
                    }
                }
            } else {
                result = null;
            }
        } catch (Exception e) {
            // Any failure, including a read timeout, ends in a null result; the streams and the
            // socket are then closed in finally, with close errors on the streams ignored.
            e.printStackTrace();
        } finally {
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

    /**
     * Fills buffer from the stream, however many chunks the bytes arrive in; false if the stream
     * ends first.
     */
    static boolean readFully(InputStream is, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            // read may return fewer bytes than asked, so offset advances by n and the loop
            // repeats; e.g. a 100-byte buffer that arrives in chunks of 60 and 40 takes two
            // passes.
            int n = is.read(buffer, offset, buffer.length - offset);
            if (n < 0) {
                return false;
            }
            offset += n;
        }
        return true;
    }
}
