/*
 * Lazily creates one shared BufferedSender with double-checked locking; the volatile field lets
 * other threads see the fully built instance.
 */
package ks.cm.antivirus.update.buffer;

public class SenderHolder {
    static volatile BufferedSender instance;

    public static BufferedSender getInstance(){
        if(instance == null){
            synchronized (BufferedSender.class){
                if(instance == null){
                    instance = new BufferedSender();
                }
            }
        }

        return instance;
    }
}
