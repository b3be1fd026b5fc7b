package ks.cm.antivirus.vault.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;

/**
 * Debug list of the vault's file records (id, state, name, cloud id), shown from the settings
 * screen's debug items.
 */
public class VaultFileListFragment extends Fragment {
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setBackgroundColor(0xffffffff);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        refreshList();
        return list;
    }

    public void refreshList() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (VaultFileInfo f : VaultFileDb.getInstance().getAllFiles()) {
            adapter.add(f.id + " [" + f.state + "] " + f.fileName + " cloud:" + f.cloudId);
        }
        adapter.notifyDataSetChanged();
    }
}
