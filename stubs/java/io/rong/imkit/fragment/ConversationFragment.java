/*
 * Stand-in for RongCloud IMKit's ConversationFragment. No chat UI: it shows which conversation it
 * holds (type and target id from its rong:// Uri) in the rc_fr_conversation layout.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;

public class ConversationFragment extends Fragment {
    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_fr_conversation, container, false);
    }

    // Also runs for subclasses that inflate the layout themselves.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView info = (TextView) view.findViewById(R.id.rc_conversation_info);
        if (info != null && uri != null) {
            info.setText("会话: " + uri.getLastPathSegment() + " " + uri.getQueryParameter("targetId"));
        }
    }
}
