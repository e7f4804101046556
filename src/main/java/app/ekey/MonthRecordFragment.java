/*
 * One page of the record pager, listing the stored e-key records for a single month. onCreate
 * reads the year and month from the arguments and builds the API client, the database and the
 * request builder. onCreateView reads that month's records from the local database once and shows
 * them in a vertical list through MixedListAdapter mode 4. This class does not reload the list
 * after that.
 */
package app.ekey;

import app.groupmessage.MixedListAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabase;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.api.ApiClient;

import app.payment.PaymentRequestBuilder;

import java.util.ArrayList;

public class MonthRecordFragment extends Fragment {
    public int year;
    public int month;
    public View rootView;
    public AppDatabase ekeyDb;
    public ArrayList<Object> records;
    public ApiClient apiClient;
    public RecyclerView recordList;
    public MixedListAdapter recordAdapter;
    public PaymentRequestBuilder jsonHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave year and month at 0, and those zeros are then passed to the
            // database query.
            year = getArguments().getInt("Year");
            month = getArguments().getInt("Month");
            String key = MyApplication.encryptionKey;
        }
        MyApplication app = (MyApplication) getActivity().getApplicationContext();
        // EKeyRecordFragment may assign apiClient and jsonHelper on this page too, before or after
        // this method runs.
        apiClient = new ApiClient(app.getAesKey(), 10);
        ekeyDb = new AppDatabase(getActivity(), 1);
        jsonHelper = new PaymentRequestBuilder(25);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ekey_record_month, container, false);
        recordList = (RecyclerView) rootView.findViewById(R.id.record_items);
        // The records are read each time the view is created, and the adapter keeps this same
        // list.
        records = ekeyDb.listEkeyRecords(year, month);
        recordAdapter = new MixedListAdapter(4);
        recordAdapter.items = records;
        recordList.setHasFixedSize(true);
        recordList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recordList.setAdapter(recordAdapter);
        return rootView;
    }
}
