/*
 * Search tab. It builds an empty, growable list for SearchListAdapter and passes every change of
 * the search box to the adapter's filter. The text typed so far goes to the filter unchanged and
 * in full on each change; matching, and fetching the posts to match against, are left to the
 * adapter.
 */
package com.selderex.selderex.NavigationFragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderex.selderex.Adapter.SearchListAdapter;
import com.selderex.selderex.R;

import java.util.ArrayList;

/**
 * Search tab: each change of the text filters the posts that SearchListAdapter fetched by name.
 */
public class SearchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The adapter clears and refills this list in place, so it must be mutable.
        final SearchListAdapter adapter = new SearchListAdapter(new ArrayList<>(), getContext());
        RecyclerView searchList = view.findViewById(R.id.search_list);
        searchList.setLayoutManager(new LinearLayoutManager(getContext()));
        searchList.setAdapter(adapter);
        ((EditText) view.findViewById(R.id.search_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke with the whole current text. The filtering finishes
                // later on the main looper, so the list does not change in the same step.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The adapter and the text watcher are created anew with each call, so nothing from an
        // earlier view is kept.
        return view;
    }
}
