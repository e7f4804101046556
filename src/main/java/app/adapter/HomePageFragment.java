/*
 * Shows a student's home page list with pull-to-refresh. It is set up like HomeListFragment, but
 * uses the page_home layout, capitalized argument keys, listener variant 0 and LoadDataTask.
 * onCreate reads the ids and page status from the arguments, resolves the account and school, and
 * creates the client, database and parser helpers. onCreateView builds the list with its header,
 * adapter and listeners. onViewCreated then starts LoadDataTask with 1, and a swipe starts it with
 * 0. The public fields are the shared state for that task and the listeners.
 */
package app.adapter;

import app.student.SchoolInfo;
import app.student.StudentInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import app.api.ApiClient;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentInfoDao;
import app.dispatch2.ApiResponseParser;
import app.payment.PaymentRequestBuilder;

public class HomePageFragment  extends Fragment implements OnRefreshListener {
	
	public MyApplication application;
	public ApiClient client;
	public AppDatabase recordStore;
	public StudentInfoDao repository;
	public AccountStore helper;
	public int accountId;
	public int studentId;
	/**
	 * Stored for the load task and listeners that receive this fragment.
	 */
	public int pageStatus;
	public StudentInfo account; 
	public SchoolInfo schoolInfo;
	public ArrayList<Object> items;    // array items for listview
	public MultiTypeListAdapter adapter;  // custom adapter for listview
	public ListView listView;    // listview for homework
	public SwipeRefreshLayout refreshLayout;
	public View rootView;
	public View emptyView;
	public PaymentRequestBuilder cache;
	public ApiResponseParser parser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initialize
		application = (MyApplication) getActivity().getApplicationContext();
		client = new ApiClient(application.getAesKey(), 10);
		helper = new AccountStore(getActivity());
		recordStore = new AppDatabase(getActivity(), 4);
		repository = new StudentInfoDao(application);
		cache = new PaymentRequestBuilder(25);
		parser = new ApiResponseParser(25);

		Bundle extras = getArguments();
		if (extras != null) {
			// These keys start with a capital letter, unlike the keys HomeListFragment reads. If
			// there are no arguments, the ids stay 0.
			accountId = extras.getInt("AppAccountID");
			studentId = extras.getInt("AppStudentID");
			pageStatus = extras.getInt("PageStatus");
		}
		
		account = repository.findByAccountId(accountId);
		// A missing account makes this dereference throw NullPointerException, so the account id
		// must resolve.
		schoolInfo = helper.getSchoolInfo(account.schoolCode);
		items = new ArrayList<Object>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.page_home, container, false);

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
		listView = (ListView) rootView.findViewById(R.id.list);
		
		View header = getActivity().getLayoutInflater().inflate(R.layout.stripe_tabs, null);
		emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_data_view, null);
		
		// The header is not selectable, but it still counts in the positions that list listeners
		// receive.
		listView.addHeaderView(header, null, false);
		// Variant 0 marks this fragment's list for the shared scroll and click listeners.
		listView.setOnScrollListener(new ListScrollListener(0, this));
		// The adapter is backed by the items list created in onCreate.
		adapter = new MultiTypeListAdapter(this, items);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(0, this));
        
        refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.theme_color_3_0,
	    R.color.theme_color_3_1,
	    R.color.theme_color_3_2,
	    R.color.theme_color_3_3);

		return rootView;
	}  
	
	@Override  
    public void onViewCreated(View view, Bundle savedInstanceState) {  
        super.onViewCreated(view, savedInstanceState);

		// Started only after onCreateView has built the list and refresh layout.
		new LoadDataTask(this, 1).execute(new Void[0]);
	} 
	
	@Override
	public void onRefresh() {

		// Fetch the latest data from the server
		new LoadDataTask(this, 0).execute(new Void[0]);
	}
}
