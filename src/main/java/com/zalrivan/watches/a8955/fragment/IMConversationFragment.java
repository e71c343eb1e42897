/*
 * Builds the conversation screen's view itself instead of calling the parent's onCreateView: it
 * inflates rc_fr_conversation and returns that view. It also inflates the input edit-text layout
 * and the extension bar on their own, then hides the edit-text layout and the bar's plugin area.
 */
package com.zalrivan.watches.a8955.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrivan.watches.a8955.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;

public class IMConversationFragment extends ConversationFragment {

    //重写fragment的onCreateView方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取该fragment显示的view
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        //获取fragment中扩展栏的控件
        RongExtension extension = (RongExtension) view.findViewById(R.id.rc_extension);

        //加载不同的布局，分别获取布局中的控件并设置其属性
        View mEditTextLayout = LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_input_edit_text, null);

        ViewGroup mExtensionBar = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_extension_bar, null);
        // The plugin area and edit text are looked up inside the separately inflated bar, not
        // inside the returned view.
        ViewGroup mPluginLayout = (ViewGroup) mExtensionBar.findViewById(R.id.rc_plugin_layout);
        EditText text = (EditText) mExtensionBar.findViewById(R.id.rc_edit_text);
        mExtensionBar.findViewById(R.id.rc_audio_input_toggle);

        //设置不显示的控件
        mEditTextLayout.setVisibility(View.GONE);
        mPluginLayout.setVisibility(View.GONE);

        return view;
    }
}
