/*
 * Shows a list of the device's current network details. onCreateView finds the RecyclerView and
 * builds a non-cancelable progress dialog, and onViewCreated attaches the adapter and starts
 * PublicIpTask, so the two must run in that order. The task shows the progress dialog, fetches the
 * public IP off the UI thread, and then calls loadWifiInfo on the UI thread. loadWifiInfo reads
 * the DHCP and connection data from WifiManager and the active network from ConnectivityManager.
 * It adds one WifiItem per known value to the shared items list, hands the list to the adapter and
 * closes the progress dialog.
 */
package app.speedboost;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.WifiInfoAdapter;
import obbeno.thropical.tool.R;
import obbeno.thropical.tool.model.WifiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class WifiInfoFragment extends Fragment {
    /**
     * All are filled by loadWifiInfo except publicIp, which PublicIpTask writes on its background
     * thread before loadWifiInfo reads it on the UI thread. infoText collects the same rows as
     * plain text, one label and value per line.
     */
    String infoText,ssid,networkType,networkName,publicIp;
    
    /**
     * Rows handed to the adapter, cleared in PublicIpTask.onPreExecute before each refresh; titles
     * and values record the same labels and values in parallel.
     */
    ArrayList<WifiItem> items = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    List<String> values = new ArrayList<>();
    
    RecyclerView recyclerView;
    WifiInfoAdapter adapter;
    /**
     * Created in onCreateView, shown by the task, and dismissed at the end of loadWifiInfo.
     */
    ProgressDialog progressDialog;
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The list starts empty; rows arrive only when the task finishes and loadWifiInfo calls
        // setItems.
        adapter = new WifiInfoAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        
        // Each view creation starts a fresh fetch, and the list fills after the network call
        // returns or fails.
        new PublicIpTask().execute();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rfrag_config,container,false);
        
        recyclerView = root.findViewById(R.id.recyclerView);
        
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading Data...");
        progressDialog.setCancelable(false);
        
        return root;
    }
    
    /**
     * Must run on the UI thread with the fragment attached, since it calls getContext and touches
     * the adapter and the progress dialog.
     */
    public void loadWifiInfo(){
        WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String dhcp = wm.getDhcpInfo().toString();
        // DhcpInfo text split into label/value tokens; values are read by index below
        String[] dhcpArray =dhcp.split("\\s+");
    
        WifiInfo info = wm.getConnectionInfo();
        String macAddress = info.getMacAddress();

        // A null SSID becomes empty, which suppresses the SSID row below.
        if (info.getSSID()!=null){
            ssid = info.getSSID();
        }else{
            ssid = "";
        }
    
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        
        // Stays Not Connected when there is no active network or it is neither connected nor
        // connecting; type and name are then blanked, so their rows are skipped.
        String status = "Not Connected";
        if (nInfo != null && nInfo.isConnectedOrConnecting()){
            if (nInfo.isConnected()){
                status = "Connected";
            }else if (nInfo.isConnectedOrConnecting()){
                status = "Connecting";
            }
            // Any type other than Wi-Fi, mobile or WiMAX shows as Un-Known.
            networkType = nInfo.getType()==ConnectivityManager.TYPE_WIFI?"Wifi"
                    :nInfo.getType()==ConnectivityManager.TYPE_MOBILE?"Mobile Data"
                    :nInfo.getType()==ConnectivityManager.TYPE_WIMAX?"Wi-Max":"Un-Known";
            networkName = nInfo.getExtraInfo()!=null ? nInfo.getExtraInfo() : "";
        }else{
            networkType = "";
            networkName = "";
        }
    
        // The order of these blocks sets the display order, from SSID and Status through IP,
        // Public IP, Gateway, Mask, MAC, DNS and DHCP server to Lease. The SSID branch assigns
        // infoText, and later rows append to it.
        if (!ssid.equals("")){
            infoText = "SSID:" +ssid + "\n";
            titles.add("SSID:");
            values.add(ssid);
            WifiItem item = new WifiItem("SSID:",ssid);
            items.add(item);
        }
    
        // Status is the only row added unconditionally.
        titles.add("Status:");
        values.add(status);
        infoText+="Status: "+" "+status+"\n";
        WifiItem item = new WifiItem("Status:",status);
        items.add(item);

        if (!networkType.equals("")){
            titles.add("Type:");
            values.add(networkType);
            infoText+="Type: "+" "+networkType+"\n";
            item = new WifiItem("Type:",networkType);
            items.add(item);
        }
        if (!networkName.equals("")){
            titles.add("Network:");
            values.add(networkName);
            infoText+="Network: "+" "+networkName+"\n";
            item = new WifiItem("Network:",networkName);
            items.add(item);
        }
        if (!dhcpArray[1].equals("0.0.0.0")){
            titles.add("IP Address:");
            values.add(dhcpArray[1]);
            infoText += "IP Address: "+" "+dhcpArray[1]+"\n";
            item = new WifiItem("IP Address:",dhcpArray[1]);
            items.add(item);
        }
        // The field keeps its last fetched value, so after a failed refresh an earlier IP can
        // still appear; empty text also skips the row.
        if (publicIp!=null){
            if (!publicIp.equals("")){
                titles.add("Public IP:");
                values.add(publicIp);
                item = new WifiItem("Public IP:",publicIp);
                items.add(item);
                infoText += "Public IP: "+" "+publicIp+"\n";
            }
        }
        if (!dhcpArray[3].equals("0.0.0.0")){
            titles.add("Gateway:");
            values.add(dhcpArray[3]);
            infoText += "Gateway: "+" "+dhcpArray[3]+"\n";
            item = new WifiItem("Gateway:",dhcpArray[3]);
            items.add(item);
        }
        if (!dhcpArray[5].equals("0.0.0.0")){
            titles.add("Subnet Mask:");
            values.add(dhcpArray[5]);
            infoText += "Subnet Mask: "+dhcpArray[5]+"\n";
            item = new WifiItem("Subnet Mask:",dhcpArray[5]);
            items.add(item);
        }
        // The MAC row appears whenever the value is non-null.
        if (macAddress!=null){
            titles.add("Mac Address:");
            values.add(macAddress);
            infoText += "Mac Address: "+" "+macAddress+"\n";
            item = new WifiItem("Mac Address:",macAddress);
            items.add(item);
        }
        if (!dhcpArray[7].equals("0.0.0.0")){
            titles.add("DNS1:");
            values.add(dhcpArray[7]);
            infoText += "DNS1: "+" "+dhcpArray[7]+"\n";
            item = new WifiItem("DNS1:",dhcpArray[7]);
            items.add(item);
        }
    
        if (!dhcpArray[9].equals("0.0.0.0")){
            titles.add("DNS2:  ");
            values.add(dhcpArray[9]);
            infoText += "DNS2: "+" "+dhcpArray[9]+"\n";
            item = new WifiItem("DNS2:",dhcpArray[9]);
            items.add(item);
        }
    
        if (!dhcpArray[12].equals("0.0.0.0")){
            titles.add("DHCP Server:");
            values.add(dhcpArray[12]);
            infoText += "DHCP Server: "+" "+dhcpArray[12]+"\n";
            item = new WifiItem("DHCP Server: ",dhcpArray[12]);
            items.add(item);
        }
        if (!dhcpArray[14].equals("0")){
            titles.add("Lease Duration:");
            values.add(dhcpArray[14]);
            infoText += "Lease Duration: "+" "+dhcpArray[14];
            item = new WifiItem("Lease Duration: ",dhcpArray[14]);
            items.add(item);
        }
    
        // All rows are handed to the adapter in one call; the progress dialog closes only if it is
        // still showing.
        adapter.setItems(items);
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }

    }
    
    
    
    // Reads the public IP from a web page, then fills in the list
    class PublicIpTask extends AsyncTask<Void,Void,Void>{
    
        @Override
        public Void doInBackground(Void... voids) {
            try {
                // An IOException, or a page without that element, leaves publicIp as it was, and
                // loadWifiInfo still runs afterwards.
                String url = System.getProperty("checkip.url", "http://www.checkip.org");
                // Jsoup's get makes a blocking HTTP request, which is why this runs in
                // doInBackground; the URL can be overridden through the checkip.url system
                // property.
                Document document = Jsoup.connect(url).get();
                // The text is written straight into the fragment field that loadWifiInfo reads
                // after this method returns.
                publicIp = document.getElementById("yourip").select("h1").first().select("span").text();
            
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }
            // The task's result type is Void; data passes through the publicIp field, not the
            // return value.
            return null;
        }
    
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread whether or not the fetch succeeded, so views may be touched
            // here, unless the fragment has left its screen meanwhile.
            if (getContext() != null) {
                loadWifiInfo();
            }
        }
    
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clearing here, on the UI thread before the fetch, keeps a repeated run from
            // duplicating rows.
            if (!items.isEmpty()){
                items.clear();
            }
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
    }
}
