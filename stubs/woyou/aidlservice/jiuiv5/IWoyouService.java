// Stand-in for the Sunmi terminal's printer service interface (woyou.aidlservice.jiuiv5, an AIDL
// interface of the terminal's own service): the printer is a device, so this is a plain stand-in
// of its interface with the print calls the app makes; asInterface answers a service in this
// process. The callbacks (always null here) carry the service's answers.
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {
    void printerInit(Object callback) throws RemoteException;

    void lineWrap(int n, Object callback) throws RemoteException;

    void setAlignment(int alignment, Object callback) throws RemoteException;

    void setFontSize(float fontSize, Object callback) throws RemoteException;

    void printText(String text, Object callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, Object callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWoyouService asInterface(IBinder obj) {
            // A binder from another process gives null here, where generated AIDL code would wrap
            // it in a proxy.
            return obj == null ? null : (IWoyouService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
