package app.adapter;

import app.student.PaymentFlags;
import app.stats.StatsCollector;
import app.lantero.NoticeTabsFragment;
import app.groupmessage.GroupMessageFragment3;
import app.groupmessage.MessagingFragment;
import app.background.BackgroundDataTask;
import app.ble.BleController;
import app.ble.BleScanCallback;
import app.ble.GattCallback;
import app.ble.OpenDoorRecordStore;
import app.homework.SearchableTabFragment;
import app.media.actions.CompositeCallback;
import app.rpc.callback.RpcClient;
import app.rpc.callback.RpcListener;
import app.rpc.callback.RpcSession;
import app.rpc.client.RemoteClient;
import app.rpc.status.ConnectionStatus;
import app.ekey.EKeyFragment;
import home.ListHandler;
import app.view.ViewTagStore;
import app.opendoor.OpenDoorRecord;
import app.notice.NoticeFragment;
import app.notifier.Notifier;
import app.notifier.PostedNotifier;
import app.drawer.DrawerDragCallback;
import app.drawer.DrawerParams;
import app.sheet.SheetSettler;
import app.widget.DragHelper;
import app.scroll.ListAutoScroller;
import app.scroll.ScrollRamp;
import app.reference.TrackedReference;
import app.upload.RecordApi;
import app.api.ApiClient;
import app.payment.PaymentRequestBuilder;
import app.cache.ReferenceCleaner;
import app.session.UserSession;
import com.google.android.gms.tasks.TaskCompletionSource;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.H5PayActivity;
import com.alipay.sdk.app.PayResultActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Carries many posted actions, chosen by type. object must be the class that the chosen case casts
 * to, or run throws ClassCastException. Types without a case fall to the default branch.
 */
public final class TaskRunnable
  implements Runnable
{
  public final Object object;
  public final int type;
  
  /**
   * Fixes type 25 and keeps only the callback; the listener is not stored.
   */
  public TaskRunnable(RpcListener listener, CompositeCallback callback)
  {
	type = 25;
	object = callback;
  }
  
  public TaskRunnable(int type, Object object)
  {
    this.type = type;
    this.object = object;
  }
  
  /**
   * Fixes type 8 and keeps only the callback; the characteristic is not stored.
   */
  public TaskRunnable(GattCallback callback, BluetoothGattCharacteristic characteristic) {
	  type = 8;
	  object = callback;
  }
  
  @Override
  public void run()
  {
    switch (this.type)
    {
    // Cases 0, 1, 3, 5 and 11 hide the keyboard for the focused view of the target fragment's
    // activity.
    case 0: 
	    PaymentFlags.hideKeyboard(((SearchFragment) ((ActionFocusListener)object).target).getActivity(), ((SearchFragment) ((ActionFocusListener)object).target).getActivity().getCurrentFocus());
	    break;

    case 1: 
	    PaymentFlags.hideKeyboard(((WeeklyDiaryTabsFragment) ((ActionFocusListener)object).target).getActivity(), ((WeeklyDiaryTabsFragment) ((ActionFocusListener)object).target).getActivity().getCurrentFocus());
	    break;

    case 2: 
    	((StatsCollector)object).flush();
    	break;

	case 3:
		PaymentFlags.hideKeyboard(((NoticeTabsFragment) ((ActionFocusListener)object).target).getActivity(), ((NoticeTabsFragment) ((ActionFocusListener)object).target).getActivity().getCurrentFocus());
	    break;
	    
    case 4: 
    {
      SheetSettler settler = (SheetSettler)this.object;
      // Cleared first so that the settler can be posted again while it keeps settling.
      settler.posted = false;
      BottomSheetBehavior behavior = (BottomSheetBehavior)settler.behavior;
      DragHelper dragHelper = behavior.b0;
      // While the drag helper still reports motion, settling continues toward the same target
      // state.
      if ((dragHelper != null) && (dragHelper.continueSettling())) {
          settler.continueSettlingTo(settler.targetState);
      }
      else if (behavior.a0 == 2) {
          behavior.H(settler.targetState);
      }
      break;
    }

	case 5:
		PaymentFlags.hideKeyboard(((GroupMessageFragment3) ((ActionFocusListener)object).target).getActivity(), ((GroupMessageFragment3) ((ActionFocusListener)object).target).getActivity().getCurrentFocus());
	    break;
    case 6: 
      ((MessagingFragment)((BackgroundDataTask)object).target).messageAdapter.notifyDataSetChanged();
      break;
    case 7: 
    {
      // Upload pending open-door records (at most 50) together with the new one
      OpenDoorRecordStore.store.getClass();
      ArrayList<OpenDoorRecord> records = new ArrayList<OpenDoorRecord>();
      // Only rows that are not yet uploaded (uploadResult 0) are sent again.
      Cursor cursor = PaymentRequestBuilder.dbHelper.getReadableDatabase().rawQuery("select * from opendoor_record_info" + " where uploadResult=0", new String[0]);
      if (cursor.getCount() == 0)
      {
        cursor.close();
      }
      else
      {
        int count = 0;
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast())
          {
            // At most 50 pending rows are taken, so one upload carries up to 51 records with the
            // new one.
            if (count >= 50) {
              break;
            }
            count++;
            OpenDoorRecord pendingRecord = new OpenDoorRecord();
            pendingRecord.devSn = cursor.getString(cursor.getColumnIndex("devSn"));
            pendingRecord.eventType = cursor.getInt(cursor.getColumnIndex("eventType"));
            pendingRecord.terminalApplyType = cursor.getInt(cursor.getColumnIndex("terminalApplyType"));
            pendingRecord.terminalOsType = cursor.getInt(cursor.getColumnIndex("terminalOsType"));
            pendingRecord.eventTime = cursor.getString(cursor.getColumnIndex("eventTime"));
            pendingRecord.uploadResult = cursor.getInt(cursor.getColumnIndex("uploadResult"));
            pendingRecord.expand = cursor.getString(cursor.getColumnIndex("expand"));
            records.add(pendingRecord);
            cursor.moveToNext();
          }
        }
        cursor.close();
      }
      OpenDoorRecord newRecord = (OpenDoorRecord)object;
      try
      {
        OpenDoorRecordStore.store.getClass();
        // If sendRecord throws, nothing is uploaded and every pending row stays for a later
        // attempt.
        PaymentRequestBuilder.sendRecord(newRecord);
        records.add(newRecord);
        JSONObject response = RecordApi.upload(records);
        if (response != null)
        {
          response.toString();
        }
        // Rows are deleted whenever the response has a "code" key, whatever its value. Deletes
        // match on the devSn and eventTime pair, so every row sharing that pair goes.
        if ((response != null) && (response.has("code"))) {
          for (int i = 0; i < records.size(); i++)
          {
            OpenDoorRecord uploadedRecord = records.get(i);
            PaymentRequestBuilder store = OpenDoorRecordStore.store;
            String devSn = uploadedRecord.devSn;
            String eventTime = uploadedRecord.eventTime;
            store.getClass();
            SQLiteDatabase database = PaymentRequestBuilder.dbHelper.getWritableDatabase();
            if (database.isOpen()) {
              database.delete("opendoor_record_info", "devSn = ? and eventTime = ?", new String[] { devSn, eventTime });
            }
          }
        }
      }
      catch (Exception exception)
      {
        exception.getLocalizedMessage();
        exception.printStackTrace();
      }
      break;
    }
    case 8: 
      ((BleController)((GattCallback)object).target).getClass();
      break;
    case 9: 
    {
      ViewPager viewPager = (ViewPager)object;
      viewPager.setScrollState(0);
      viewPager.r();
      break;
    }
    case 10: 
    {
      // Drains the reference queue for as long as the thread lives
      ReferenceCleaner cleaner = (ReferenceCleaner)object;
      cleaner.getClass();
      // This case never returns; remove() blocks until a tracked reference is enqueued.
      while (true) {
          try {
              while (true)
              {
                  cleaner.processReference((TrackedReference)((ReferenceQueue)cleaner.refQueue).remove());
              }
          }
          catch (InterruptedException interruptedException) {
              // The interrupt flag is restored before the loop waits again.
              Thread.currentThread().interrupt();
          }
      }
    }
    case 11: 
      PaymentFlags.hideKeyboard(((SearchableTabFragment)((ActionFocusListener)object).target).getActivity(), ((SearchableTabFragment)((ActionFocusListener)object).target).getActivity().getCurrentFocus());
      break;
    case 12: 
      ((NoticeFragment)object).scrollView.scrollTo(0, 0);
      break;
    case 13: 
    {
      BleScanCallback scanCallback = (BleScanCallback)object;
      scanCallback.scanning = false;
      BleController controller = scanCallback.controller;
      if (controller != null)
      {
        controller.state = 3;
        BluetoothAdapter adapter = controller.adapter;
        if (adapter != null) {
          adapter.stopLeScan(scanCallback);
        }
      }
      BleScanCallback.stopScanning();
      break;
    }
    case 14: 
      ((PayResultActivity)object).finish();
      break;
    case 15: 
    {
      ListAutoScroller autoScroller = (ListAutoScroller)object;
      if (autoScroller.animating)
      {
        ScrollRamp ramp = autoScroller.scroller;
        // On the first frame after a start, the ramp restarts from now with no stop time set.
        if (autoScroller.needsReset)
        {
          autoScroller.needsReset = false;
          long startTime = AnimationUtils.currentAnimationTimeMillis();
          ramp.startTime = startTime;
          ramp.stopTime = -1L;
          ramp.deltaTime = startTime;
          ramp.stopValue = 0.5F;
        }
        // Scrolling ends once the ramp-down period after stopTime has passed, or when
        // shouldAnimate turns false.
        if ((ramp.stopTime > 0L) && (AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDownDuration)) {
          autoScroller.animating = false;
        } else if (!autoScroller.shouldAnimate()) {
          autoScroller.animating = false;
        } else {
          View target = autoScroller.target;
          if (autoScroller.needsCancel)
          {
            autoScroller.needsCancel = false;
            long uptime = SystemClock.uptimeMillis();
            // Action 3 is ACTION_CANCEL. It is sent once so that the target drops its own touch
            // handling before the list is scrolled for it.
            MotionEvent cancelEvent = MotionEvent.obtain(uptime, uptime, 3, 0.0F, 0.0F, 0);
            target.onTouchEvent(cancelEvent);
            cancelEvent.recycle();
          }
          // A deltaTime of 0 means the ramp was never started.
          if (ramp.deltaTime == 0L) {
            throw new RuntimeException("Cannot compute scroll delta before calling start()");
          }
          long now = AnimationUtils.currentAnimationTimeMillis();
          float value = ramp.valueAt(now);
          long elapsed = now - ramp.deltaTime;
          ramp.deltaTime = now;
          
          // The factor 4v(1−v) peaks at 1 when v is 0.5 and is 0 at v of 0 and 1. For example, v
          // 0.25 gives 0.75; with 16 ms elapsed and targetVelocity 2, the list scrolls 16 × 0.75 ×
          // 2 = 24.
          autoScroller.listView.scrollListBy((int)(elapsed * (value * 4.0F + -4.0F * value * value) * ramp.targetVelocity));
          WeakHashMap tags = ViewTagStore.tags;
          // This runnable posts itself again on every animation frame until animating is cleared.
          target.postOnAnimation(this);
        }
      }
      break;
    }
    case 16: 
    	((DragHelper)object).setDragState(0);
    	break;
    case 17: 
    {
      // The completer is failed with an IOException whose message is "TIMEOUT".
      IOException timeout = new IOException("TIMEOUT");
      ((TaskCompletionSource)object).setException(timeout);
      break;
    }
    case 18: 
    {
      RadialPickerLayout pickerLayout = (RadialPickerLayout)object;
      pickerLayout.o.setAmOrPmPressed(pickerLayout.L);
      pickerLayout.o.invalidate();
      break;
    }
    case 19: 
    {
      Notifier notifier = (PostedNotifier)object;
      // Deactivated before the listeners run. Mode 0 handlers do nothing, and all other modes stop
      // the EKeyFragment scan.
      notifier.setActive(false);
      for (ListHandler handler : (HashSet<ListHandler>)notifier.listeners) {
        switch(handler.mode) {
        case 0: {
        	String key = MyApplication.encryptionKey;
	        break;
        }

        default: {
	        String key = MyApplication.encryptionKey;
	        ((EKeyFragment)handler.target).stopScan();
	        break;
        }
        }
      }
      break;
    }
    case 20: 
    {
	    DrawerDragCallback dragCallback = (DrawerDragCallback)object;
	    int edgeSize = dragCallback.dragger.edgeSize;
	    int gravity = dragCallback.gravity;
	    boolean isLeftEdge;
	    // Gravity 3 is LEFT and 5 is RIGHT.
	    if (gravity == 3) {
	      isLeftEdge = true;
	    } else {
	      isLeftEdge = false;
	    }
	    DrawerLayout drawerLayout = dragCallback.drawerLayout;
	    View drawer;
	    int left;
	    if (isLeftEdge)
	    {
	      drawer = drawerLayout.f(3);
	      if (drawer != null) {
	    	// This leaves edgeSize of the drawer showing. For example, width 300 and edgeSize 20
	    	// give left −280, and a 1080-wide layout with a right drawer gives 1060.
	    	left = -drawer.getWidth() + edgeSize;
	      } else {
	    	left = 0 + edgeSize;
	      }
	    } else {
	      drawer = drawerLayout.f(5);
	      left = drawerLayout.getWidth() - edgeSize;
	    }
	    // The drawer slides only if it is not already out to the peek position and i(drawer) is 0.
	    if ((drawer != null) && ((isLeftEdge) && (drawer.getLeft() < left) || (isLeftEdge == false) && (drawer.getLeft() > left)) && (drawerLayout.i(drawer) == 0))
	    {
	      DrawerParams layoutParams = (DrawerParams)drawer.getLayoutParams();
	      dragCallback.dragger.smoothSlideViewTo(drawer, left, drawer.getTop());
	      layoutParams.peeking = true;
	      drawerLayout.invalidate();
	      int otherGravity;
	      if (gravity == 3) {
	        otherGravity = 5;
	      } else {
	        otherGravity = 3;
	      }
	      View otherDrawer = drawerLayout.f(otherGravity);
	      if (otherDrawer != null) {
	    	  drawerLayout.c(otherDrawer, true);
	      }
	      // The cancel goes to every child only while s is false; s is then set, so it is sent
	      // once.
	      if (!drawerLayout.s)
	      {
	    	long uptime = SystemClock.uptimeMillis();
	    	MotionEvent cancelEvent = MotionEvent.obtain(uptime, uptime, 3, 0.0F, 0.0F, 0);
	    	int childCount = drawerLayout.getChildCount();
	        for (int i = 0; i < childCount; i++) {
	        	drawerLayout.getChildAt(i).dispatchTouchEvent(cancelEvent);
	        }
	        cancelEvent.recycle();
	        drawerLayout.s = true;
	      }
	    }
	    break;
    }
    case 21: 
    	((H5PayActivity)object).finish();
    	break;

    case 22:
        ((RpcClient) object).connect();
        break;

    case 23:
    {
    	RemoteClient client = ((RpcClient)((ApiClient)object).target).client;
    	// The disconnect reason starts with the client's class name.
    	client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
    	break;
    }

    case 24:
    	((RpcSession)object).callbacks.onConnectionFailed(new ConnectionStatus(4));
    	break;

    case 25:
    	throw null;

    case 26:
    {
    	Object pendingValue;
    	// The pending value is swapped for k under the lock of a, then passed to i after the lock
    	// is released.
    	synchronized (((androidx.lifecycle.LiveData)object).a) {
    		pendingValue = ((androidx.lifecycle.LiveData)object).f;
    		((androidx.lifecycle.LiveData)object).f = androidx.lifecycle.LiveData.k;
		}
    	((androidx.lifecycle.LiveData)object).i(pendingValue);
    	return;
    }

    case 27:
    	((UserSession)object).activity.finish();
    	break;

    case 28:
    	((View)object).setEnabled(true);
    	break;

    default:
    {
    	com.bumptech.glide.RequestManager manager = (com.bumptech.glide.RequestManager)object;
    	manager.c.t(manager);
    	break;
    }
    }
  }
}
