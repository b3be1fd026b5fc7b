package ks.cm.antivirus.vault.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drarivik.cyrero.sdk.transfer3.CloudFile;

import java.util.ArrayList;

import ks.cm.antivirus.vault.cloud.CloudUtil;

/**
 * Debug list of the files the cloud holds for the vault (name, size, key), fetched off the main
 * thread each time refreshList is called.
 */
public class CloudFileListFragment extends Fragment {
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setBackgroundColor(0xffffffff);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        return list;
    }

    public void refreshList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CloudFile> files = new ArrayList<CloudFile>();
                final int ret = CloudUtil.getCloudManager().queryFiles(2016L, false, files);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == null) {
                            return;
                        }
                        adapter.clear();
                        if (ret != 0) {
                            adapter.add("error " + ret);
                        }
                        for (CloudFile f : files) {
                            adapter.add(f.getName() + " " + f.getSize() + " key:" + f.getKey());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
