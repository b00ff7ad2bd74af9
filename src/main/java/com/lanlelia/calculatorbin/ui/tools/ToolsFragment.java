/*
 * Inflates the tools screen and makes its settings button open a popup menu built from the main
 * menu resource. The popup is anchored to the tapped button and is rebuilt on every tap.
 */
package com.lanlelia.calculatorbin.ui.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.core.base.ui.tools.ToolsViewModel;

public class ToolsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                 ViewGroup container, Bundle savedInstanceState) {
        ToolsViewModel viewModel =
                new ViewModelProvider(this).get(ToolsViewModel.class);
        // attachToRoot is false since the fragment manager adds the returned root to the
        // container.
        View root = inflater.inflate(com.lanlelia.calculatorbin.R.layout.fragment_tools, container, false);

        root.findViewById(com.lanlelia.calculatorbin.R.id.B_T_Settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is passed as the anchor, so the popup appears next to the
                // settings button.
                PopupMenu popupMenu = new PopupMenu(ToolsFragment.this.getContext(), v);
                // Entries are filled from R.menu.main into the popup's own menu before it is
                // shown.
                popupMenu.getMenuInflater().inflate(com.lanlelia.calculatorbin.R.menu.main, popupMenu.getMenu());
                popupMenu.show();
            }
        });
        return root;
    }
}
