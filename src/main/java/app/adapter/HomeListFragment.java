/*
 * Shows a student's homework list in a ListView with pull-to-refresh. onCreate reads the account
 * id, student id and page status from the arguments, looks up the account and its school, and
 * builds the API client, database and parser helpers. onCreateView wires up the list header,
 * adapter, scroll and click listeners. onViewCreated then starts a HomeLoadTask in mode 1, which
 * fills the list from the local database. A swipe starts mode 0, which syncs with the server. The
 * public fields are the shared state that HomeLoadTask and the listeners read and write, so
 * onCreate and onCreateView must run before any task starts.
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

public class HomeListFragment  extends Fragment implements OnRefreshListener {
	
	public MyApplication application;
	public ApiClient client;
	public AppDatabase recordStore;
	public StudentInfoDao repository;
	public AccountStore helper;
	public int accountId;
	public int studentId;
	/**
	 * Picks the stored homework set that HomeLoadTask reads: 0 reads status "1", 1 reads status
	 * "2", and any other value gives an empty list.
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

		// Callers must use these exact lowercase-initial keys. If there are no arguments, both ids
		// stay 0 and the account lookup below uses id 0.
		Bundle extras = getArguments();
		if (extras != null) {
			accountId = extras.getInt("appAccountID");
			studentId = extras.getInt("appStudentID");
			pageStatus = extras.getInt("PageStatus");
		}
		
		account = repository.findByAccountId(accountId);
		// The account must exist, because a null result from the lookup makes this dereference
		// throw NullPointerException.
		schoolInfo = helper.getSchoolInfo(account.schoolCode);
		items = new ArrayList<Object>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.page_home_list, container, false);

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
		listView = (ListView) rootView.findViewById(R.id.list);
		
		View header = getActivity().getLayoutInflater().inflate(R.layout.stripe_tabs, null);
		// The empty view is only inflated here. HomeLoadTask attaches it as a footer the first
		// time it shows data.
		emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_data_view, null);
		
		// The header is added as non-selectable, but ListView still counts it in the positions
		// passed to the scroll and click listeners.
		listView.addHeaderView(header, null, false);
		// Variant 1 tells the shared listeners that this list belongs to this fragment;
		// HomePageFragment passes 0 instead.
		listView.setOnScrollListener(new ListScrollListener(1, this));
		// The adapter is built over the same items list that HomeLoadTask clears and refills.
		adapter = new MultiTypeListAdapter(this, items);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(1, this));
        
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

		// Mode 1 runs after the views exist, because its onPostExecute touches listView, adapter,
		// emptyView and refreshLayout.
		new HomeLoadTask(this, 1).execute(new Void[0]);
		
	} 
	
	@Override
	public void onRefresh() {

		// Fetch the latest data from the server
		new HomeLoadTask(this, 0).execute(new Void[0]);
	}
}
