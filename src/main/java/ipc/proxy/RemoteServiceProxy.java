package ipc.proxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class RemoteServiceProxy implements IInterface {

  public final IBinder binder;

  public final String descriptor;

  public RemoteServiceProxy(IBinder binder, String descriptor) {

    this.binder = binder;
    this.descriptor = descriptor;
  }

  /**
   * The request is recycled on every path, so the caller must not reuse it.
   */
  public final Parcel transactForReply(int transactionCode, Parcel request) {
    try {
      Parcel reply = Parcel.obtain();
      try {
        // Flags 0: a blocking (non-oneway) transaction.
        final int flags = 0;
        binder.transact(transactionCode, request, reply, flags);

        // Examine the reply for any exceptions from the server side.
        reply.readException();
      } catch (RuntimeException e) {
        // Value isn't being returned, so release the Parcel...
        reply.recycle();

        // And rethrow the exception.
        throw e;
      } finally {
        // shouldn't release the reply, because it is being returned,
        // so only release the request
        request.recycle();
      }

      // NOTES: For whoever calls the <code>transactForReply</code>, don't forget
      // to release (recycle()) the reply after consume it. Otherwise, it may leak.
      return reply;
    } catch (Throwable t) {
      // This throw never runs; it only tells the compiler the path ends.
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Both parcels are recycled on every path, so the caller must not touch the passed parcel
   * afterwards.
   */
  public final void transactNoReply(int transactionCode, Parcel parcel) {
    try {
      Parcel reply = Parcel.obtain();
      try {

        // Flags 0: a blocking (non-oneway) transaction.
        final int flags = 0;
        binder.transact(transactionCode, parcel, reply, flags);

        // Examine the reply for any exceptions from the server side.
        reply.readException();
      } finally {
        parcel.recycle();
        reply.recycle();
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    // The token goes first so the server's interface check against this descriptor matches.
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  // Throws any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable error)
    throws T {
    // The unchecked cast is erased, so any throwable, checked ones included, leaves unchanged; T
    // is inferred as RuntimeException at the call site.
    throw (T) error;
  }
}
