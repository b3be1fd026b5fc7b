/*
 * Subclass whose a method forwards data to the superclass once ready is set, and otherwise adds it
 * to a list guarded by that list's own lock.
 */
package ks.cm.antivirus.update.buffer;

import java.util.ArrayList;
import java.util.List;

public class BufferedSender extends b.a.a.c  {
    private boolean ready = false;
    private List<Object> pending = new ArrayList<Object>();

    @Override
    public void a(Object data){
        if(ready){
            super.a(data);
        } else {
            synchronized (pending){
                pending.add(data);
            }
        }
    }
}
