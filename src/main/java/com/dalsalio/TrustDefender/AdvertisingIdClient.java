package com.dalsalio.TrustDefender;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdClient implements ServiceBridge.Callback {
   private static final String logTag = DefenderLog.tagFor(AdvertisingIdClient.class);
   private final CountDownLatch readyLatch = new CountDownLatch(1);
   private final AdvertisingServiceConnection serviceConnection = new AdvertisingServiceConnection(readyLatch);

   @Override
   public boolean bindToGooglePlayService(CellTechnology.ContextHolder contextHolder) throws IllegalAccessException, NoSuchMethodException {
      if (contextHolder == null || contextHolder.context == null) {
         Method messageDecoder = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u000e', '\u0004'), String.class, char.class, char.class);
         DefenderLog.wtf(logTag, invokeDecoder(messageDecoder, "", '\u00f2', '\u0005'));
         return false;
      } else {
         Method actionDecoder = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u0096', '\u0002'), String.class, char.class, char.class, char.class);
         Intent serviceIntent = new Intent(invokeDecoder(actionDecoder, "", ')', '\u00bf', '\u0001'));
         Method packageDecoder = StringDecoder.class.getMethod(StringDecoder2.decode("", 'R', '\u0005'), String.class, char.class, char.class, char.class);
         serviceIntent.setPackage(invokeDecoder(packageDecoder, "", '|', '\u00d4', '\u0001'));
         return contextHolder.context.bindService(serviceIntent, this.serviceConnection, 1);
      }
   }

   @Override
   public String getAdvertisingId(int timeoutMs) {
      try {
         Exception failure = null;
         try {
            if (this.readyLatch.await((long)timeoutMs, TimeUnit.MILLISECONDS)) {
               return this.serviceConnection.fetchAdvertisingId();
            }
         } catch (Exception e) {
            failure = e;
         }

         if (failure == null) {
            Method timeoutDecoder = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u0081', '\u0003'), String.class, char.class, char.class);
            try {
               DefenderLog.PrefixedLog.d(logTag, invokeDecoder(timeoutDecoder, "", '\u00d1', '\u0004'));
               return null;
            } catch (Exception e) {
               failure = e;
            }
         }

         if (failure instanceof InterruptedException) {
            Method interruptDecoder = StringDecoder.class.getMethod(StringDecoder2.decode("", 'i', '\u0001'), String.class, char.class, char.class);
            DefenderLog.PrefixedLog.d(logTag, invokeDecoder(interruptDecoder, "", 'R', '\u0005'), failure.toString());
         } else {
            DefenderLog.i(logTag, failure.toString());
         }

         return null;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // The decoder methods are looked up by names that are themselves decoded at run time.
   private static String invokeDecoder(Method method, Object... args) throws IllegalAccessException {
      try {
         return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
         throw sneakyThrow(e.getCause());
      }
   }

   // Rethrows any throwable, checked or not, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static class AdvertisingServiceConnection implements ServiceConnection {
      private final CountDownLatch readyLatch;
      private volatile IBinder binder = null;

      public AdvertisingServiceConnection(CountDownLatch latch) {
         this.readyLatch = latch;
      }

      @Override
      public void onServiceConnected(ComponentName className, IBinder service) {
         if (service != null) {
            this.binder = service;
            this.readyLatch.countDown();
         }
      }

      @Override
      public void onServiceDisconnected(ComponentName className) {
         this.binder = null;
      }

      public String fetchAdvertisingId() {
         IBinder currentBinder = this.binder;
         return currentBinder == null ? null : queryServiceString(currentBinder);
      }

      private static String queryServiceString(IBinder binder) {
         try {
            Parcel outputParcel = Parcel.obtain();
            Parcel inputParcel = Parcel.obtain();
            String result = null;
            Method tokenDecoder = StringDecoder.class.getMethod(StringDecoder2.decode("", 'z', '\u0001'), String.class, char.class, char.class);

            try {
               try {
                  outputParcel.writeInterfaceToken(invokeDecoder(tokenDecoder, "", '\u000e', '\u0004'));
                  binder.transact(1, outputParcel, inputParcel, 0);
                  inputParcel.readException();
                  result = inputParcel.readString();
               } catch (Exception ex) {
                  Method messageDecoder = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u0003', '\u0004'), String.class, char.class, char.class);
                  DefenderLog.PrefixedLog.d(logTag, invokeDecoder(messageDecoder, "", '\u0096', '\u0002'), ex.toString());
               }
            } finally {
               inputParcel.recycle();
               outputParcel.recycle();
            }

            return result;
         } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
         }
      }
   }
}
