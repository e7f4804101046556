/*
 * Links one remote API call to a TaskCompletionSource. The constructor rejects type 2 when the
 * config asks for auto-resolve. execute hands the request payload and the completer to a call
 * target taken from the config's holder. RemoteException and RuntimeException failures end in that
 * same completer, while DeadObjectException is rethrown to the caller.
 */
package app.rpc.callback;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.s0_2;

import app.client.RequestPayload;
import app.client.StatusException;
import app.database.MultiTypeHandler;
import app.feature.ApiFeature;
import app.request.RequestConfig;
import app.settings.SettingsHelper;
import app.status.ExceptionMapper;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public final class RemoteCallback extends ListSectionAdapter {
    public final TaskCompletionSource completer;
    public final RequestConfig request;
    public final SettingsHelper requestHolder;

    public RemoteCallback(int type, RequestConfig requestConfig, TaskCompletionSource taskCompleter, SettingsHelper holder) {
        super(type);
        this.completer = taskCompleter;
        this.request = requestConfig;
        this.requestHolder = holder;
        // The check runs after the fields are set, so a rejected combination throws before the
        // object can be used.
        if (type == 2 && requestConfig.autoResolve) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override // app.rpc.callback.ListSectionAdapter
    public final void failWithStatus(Status status) {
        StatusException exception = ExceptionMapper.fromStatus(status);
        // trySetException instead of setException, so a failure that arrives after the task has
        // already completed is dropped instead of throwing.
        this.completer.trySetException(exception);
    }

    @Override // app.rpc.callback.ListSectionAdapter
    public final void failWithException(RuntimeException e) {
        this.completer.trySetException(e);
    }

    @Override // app.rpc.callback.ListSectionAdapter
    public final void execute(RpcRequest rpcRequest) {
        try {
            // The call target comes from request.holder's features, a different object from
            // request.features, which getFeatures reads.
            EditDiaryFragment fragment = (EditDiaryFragment) ((RequestConfig) this.request.holder).features;
            RequestPayload payload = rpcRequest.payload;
            TaskCompletionSource completer = this.completer;
            fragment.accept(payload, completer);
        } catch (DeadObjectException e) {
            throw rethrowUnchecked(e);
        } catch (RemoteException e2) {
            // Other remote failures become a Status and then a StatusException through
            // failWithStatus.
            failWithStatus(ExceptionConverter.convert(e2));
        } catch (RuntimeException e3) {
            this.completer.trySetException(e3);
        }
    }

    @Override // app.rpc.callback.ListSectionAdapter
    public final void onResult(s0_2 argsHolder, boolean value) {
        Map map = (Map) argsHolder.c;
        TaskCompletionSource taskCompleter = this.completer;
        // The completer goes into the map before the listener is added, so its entry exists by the
        // time the task completes.
        map.put(taskCompleter, Boolean.valueOf(value));
        MultiTypeHandler dbHelper = new MultiTypeHandler(argsHolder, taskCompleter, 16, false);
        taskCompleter.getTask().addOnCompleteListener(dbHelper);
    }

    @Override // app.rpc.callback.ListSectionAdapter
    public final boolean isAutoResolve(RpcRequest rpcRequest) {
        return this.request.autoResolve;
    }

    @Override // app.rpc.callback.ListSectionAdapter
    public final ApiFeature[] getFeatures(RpcRequest rpcRequest) {
        return (ApiFeature[]) this.request.features;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
