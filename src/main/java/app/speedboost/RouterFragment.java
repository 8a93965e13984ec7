/*
 * Shows a searchable list of routers read from app resources. onCreateView binds the views, then
 * onViewCreated sets up the RecyclerView and starts RouterLoadTask. That task reads
 * R.array.routersData off the main thread into routers, and onPostExecute wraps the list in a
 * RouterAdapter. Each edit of the search bar swaps the adapter's data between the full list and
 * the routers whose name or address contains the typed text. When nothing matches, a not-found
 * view replaces the list. routers is filled by the background task and read by the watcher, which
 * does nothing until the adapter exists.
 */
package app.speedboost;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RouterAdapter;
import obbeno.thropical.tool.R;
import obbeno.thropical.tool.model.Router;

import java.util.ArrayList;

public class RouterFragment extends Fragment {
    RecyclerView routerList;
    /**
     * Filled once by doInBackground and never replaced; the adapter and the search filter both
     * read this same list.
     */
    ArrayList<Router>routers = new ArrayList<>();
    RouterAdapter routerAdapter;
    EditText searchBar;
    View dataLayout,notFoundView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rfrag_router, container, false);
        routerList = view.findViewById(R.id.router_data);
        searchBar = view.findViewById(R.id.seach_bar);
        dataLayout = view.findViewById(R.id.dataLaytout);
        notFoundView = view.findViewById(R.id.not_found);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        routerList.setLayoutManager(new LinearLayoutManager(getContext()));
        routerList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The task runs before the watcher below is attached, but typing can still begin before it
        // finishes, so the watcher checks routerAdapter first.
        new RouterLoadTask().execute();

        searchBar.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until the load task has built the adapter, routers is still being filled, so
                // there is nothing to filter yet.
                if (routerAdapter == null) {
                    return;
                }
                // Empty text shows the full list again, clears focus and hides the keyboard.
                if(s.toString().equals("")) {
                    searchBar.clearFocus();
                    notFoundView.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    routerAdapter.updateData(routers);
                    Toast.makeText(getContext(),"here 1",Toast.LENGTH_SHORT).show();
                    hideKeyboard(getActivity());
                }
                else {
                    ArrayList<Router> tempList = new ArrayList<>();
                    // If the loop throws, tempList keeps whatever matches were collected before
                    // the failure.
                    try {
                        for (Router r : routers) {
                            if (r.getName() != null && r.getAddress() != null) {
                                // The match is a case-sensitive substring test, so a name "Alpha"
                                // matches "lph" but not "alpha"; entries with a null name or
                                // address are skipped entirely.
                                if (r.getName().contains(s) || r.getAddress().contains(s)) {
                                    tempList.add(r);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    // With no matches the adapter keeps its previous data and is only hidden
                    // behind notFoundView.
                    if (tempList.isEmpty()) {
                        notFoundView.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                    } else {
                        notFoundView.setVisibility(View.GONE);
                        dataLayout.setVisibility(View.VISIBLE);
                        routerAdapter.updateData(tempList);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Hides the soft keyboard for the given activity and does nothing when the activity is null,
     * as it can be once the fragment is detached.
     */
    public static void hideKeyboard(Activity activity)
    {
        if(activity==null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocusedView = activity.getCurrentFocus();
        // hideSoftInputFromWindow needs a view to take a window token from, so a new View stands
        // in when nothing has focus.
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    // load router data
    private class RouterLoadTask extends AsyncTask<Void, Void, Void > {
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params)
        {
            // Once the fragment is detached there is no context and nothing is loaded;
            // onPostExecute still runs and builds the adapter on the empty list.
            if(getContext()==null){
                return null;
            }
            Resources res = getContext().getResources();
            // Each item of this array must reference another string array; getResourceId returns
            // the fallback 0 for an item that is not a reference, and the id > 0 check skips it.
            TypedArray array = res.obtainTypedArray(R.array.routersData);
            int n = array.length();
            // Rows for skipped indexes stay null; the array is only used inside this loop.
            String[][] routersData = new String[n][];
            for(int i=0;i<n;i++) {
                int id = array.getResourceId(i, 0);
                if(id>0) {
                    routersData[i] = res.getStringArray(id);
                    String name = routersData[i][0];
                    String address = routersData[i][1];
                    // Each referenced array needs at least four entries in the order name,
                    // address, user, password; an empty user or password becomes "", otherwise it
                    // is trimmed.
                    String user = (!TextUtils.isEmpty(routersData[i][2]))?routersData[i][2].trim():"";
                    String pass = (!TextUtils.isEmpty(routersData[i][3]))?routersData[i][3].trim():"";
                    routers.add(new Router(name,address,user,pass));
                }
            }
            // Releases the TypedArray; this must come after the last getResourceId call.
            array.recycle();
            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, so routers is complete before the
            // adapter and the search filter see it.
            routerAdapter = new RouterAdapter(getContext(),routers);
            routerList.setAdapter(routerAdapter);
        }
    }
}
