/*
 * Runs one of many small actions, picked by the integer type, against the single object it
 * carries. The actions are: hiding the keyboard for several fragments, flushing statistics,
 * refreshing a message adapter, uploading open-door records, stopping a BLE scan, finishing
 * payment activities, failing a TaskCompletionSource with a timeout, deactivating a notifier and
 * re-enabling a view. Case 7 is the only one with storage and network work. It reads up to 50
 * unsent rows from opendoor_record_info, adds the new record, uploads them together, and deletes
 * the uploaded rows when the reply carries a "code" field. That work blocks whichever thread runs
 * this runnable.
 */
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
import app.ekey.EKeyFragment;
import home.ListHandler;
import app.opendoor.OpenDoorRecord;
import app.notice.NoticeFragment;
import app.notifier.Notifier;
import app.notifier.PostedNotifier;
import app.upload.RecordApi;
import app.api.ApiClient;
import app.payment.PaymentRequestBuilder;
import app.webpay.UserSession;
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
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Carries many posted actions, chosen by type. object must be the class that the chosen case casts
 * to, or run throws ClassCastException. Types without a case do nothing.
 */
public final class TaskRunnable
  implements Runnable
{
  /**
   * Its runtime class must match the cast in the case chosen by type.
   */
  public final Object object;
  public final int type;
  
  public TaskRunnable(int type, Object object)
  {
    this.type = type;
    this.object = object;
  }
  
  /**
   * Always produces type 8 with the callback as the carried object.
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
    // Cases 0, 1, 3, 5 and 11 each hide the keyboard for the focused view of the fragment held as
    // the listener's target. getActivity() is null once the fragment is detached, which would make
    // these calls throw.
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
	    
	case 5:
		PaymentFlags.hideKeyboard(((GroupMessageFragment3) ((ActionFocusListener)object).target).getActivity(), ((GroupMessageFragment3) ((ActionFocusListener)object).target).getActivity().getCurrentFocus());
	    break;
    // Redraws the message list of the MessagingFragment held by the carried BackgroundDataTask.
    case 6: 
      ((MessagingFragment)((BackgroundDataTask)object).target).messageAdapter.notifyDataSetChanged();
      break;
    case 7: 
    {
      // Upload pending open-door records (at most 50) together with the new one
      OpenDoorRecordStore.store.getClass();
      ArrayList<OpenDoorRecord> records = new ArrayList<OpenDoorRecord>();
      // Rows with uploadResult 0 are the ones still waiting to be sent.
      Cursor cursor = PaymentRequestBuilder.dbHelper.getReadableDatabase().rawQuery("select * from opendoor_record_info" + " where uploadResult=0", new String[0]);
      // With no pending rows the cursor is closed right away, and the new record is still
      // uploaded, but on its own.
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
            // This caps old rows at 50, so one upload holds at most 51 records once the new one is
            // added.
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
      // In case 7 the carried object is the new OpenDoorRecord.
      OpenDoorRecord newRecord = (OpenDoorRecord)object;
      try
      {
        OpenDoorRecordStore.store.getClass();
        PaymentRequestBuilder.sendRecord(newRecord);
        records.add(newRecord);
        JSONObject response = RecordApi.upload(records);
        if (response != null)
        {
          response.toString();
        }
        // Any reply containing a "code" key counts as delivered, whatever its value. Each record
        // is then deleted by devSn and eventTime, so every stored row sharing both values goes
        // too.
        if ((response != null) && (response.has("code"))) {
          for (int i = 0; i < records.size(); i++)
          {
            OpenDoorRecord uploadedRecord = records.get(i);
            PaymentRequestBuilder store = OpenDoorRecordStore.store;
            String devSn = uploadedRecord.devSn;
            String eventTime = uploadedRecord.eventTime;
            store.getClass();
            SQLiteDatabase database = PaymentRequestBuilder.dbHelper.getWritableDatabase();
            // If the database is not open, the row is left in place and will be picked up by a
            // later upload.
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
      ((GattCallback)object).target.getClass();
      break;
    case 11: 
      PaymentFlags.hideKeyboard(((SearchableTabFragment)((ActionFocusListener)object).target).getActivity(), ((SearchableTabFragment)((ActionFocusListener)object).target).getActivity().getCurrentFocus());
      break;
    case 12: 
      ((NoticeFragment)object).scrollView.scrollTo(0, 0);
      break;
    case 13: 
    {
      // Marks the callback as no longer scanning, sets the controller's state to 3 and, when an
      // adapter exists, stops the LE scan that uses this callback.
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
      break;
    }
    case 14: 
      ((PayResultActivity)object).finish();
      break;
    case 17: 
    {
      // TaskCompletionSource.setException throws IllegalStateException if the task has already
      // completed, so this timeout must fire before any other result is set.
      IOException timeout = new IOException("TIMEOUT");
      ((TaskCompletionSource)object).setException(timeout);
      break;
    }
    case 19: 
    {
      // Deactivates the notifier, then calls stopScan on the EKeyFragment target of each listener
      // whose mode is not 0; mode 0 listeners get no call.
      Notifier notifier = (PostedNotifier)object;
      notifier.setActive(false);
      for (ListHandler handler : notifier.listeners) {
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
    case 21: 
    	((H5PayActivity)object).finish();
    	break;

    case 27:
    	((UserSession)object).activity.finish();
    	break;

    case 28:
    	((View)object).setEnabled(true);
    	break;

    }
  }
}
