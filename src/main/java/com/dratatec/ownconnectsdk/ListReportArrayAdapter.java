/*
 * Backs a chat-style ListView of ReportMessage rows, plus an optional marker entry at the top that
 * shows a "previous chat" layout instead of a message. Each entry is kept twice: in the public
 * messages list, which getCount, getItem and isPrevButton read, and in ArrayAdapter's own list,
 * which each mutator updates in step so both keep the same order. getView inflates or recycles a
 * row, caches its child views in a ViewHolder, and binds either the marker layout or a message
 * bubble. The bubble's side, text alignment, sender name and background depend on message.type and
 * on grayChatIds.
 */
package com.dratatec.ownconnectsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses the raw ArrayAdapter type so its list can hold both ReportMessage objects and the marker
 * String.
 */
public class ListReportArrayAdapter extends ArrayAdapter {

    /**
     * Ids of messages whose type 1 bubble is drawn with the gray background instead of the plain
     * one.
     */
    public ArrayList<String> grayChatIds = new ArrayList<>();

    /**
     * Row list this adapter actually reports: getCount and getItem read it instead of
     * ArrayAdapter's list, so any change here must be mirrored in super at the same index.
     */
    public List messages = new ArrayList();
    /**
     * Holder of the row most recently bound by getView; overwritten on every call.
     */
    public ViewHolder holder;
    /**
     * Progress bar of the row most recently bound by getView, reassigned on each call.
     */
    public ProgressBar progressBar;

    /**
     * Appends to both lists so their indexes stay aligned.
     */
    public void add(ReportMessage object) {
        messages.add(object);
        super.add(object);
    }

    /**
     * An id that is not present is simply ignored.
     */
    public void removeGrayChat(String msg_id) {
        if (grayChatIds.contains(msg_id)) {
            grayChatIds.remove(msg_id);
        }
    }

    /**
     * Adding an id that is already present does nothing, so repeated calls don't grow the list.
     */
    public void setGrayChat(String msg_id) {
        if (!grayChatIds.contains(msg_id)) {
            grayChatIds.add(msg_id);
        }
    }

    /**
     * Inserts the marker string at index 0 of both lists, shifting every message down by one;
     * calling it twice leaves two markers.
     */
    public void addPrevButton() {
        messages.add(0, new String(SDKMethods.deobfuscate(new int[]{15182364,1382289911,-232149499,-711496264,870138371,-357699996,-1901427680,-232435209,-2145214853,1319154542}, new int[]{5,24,19,22,8,19,13,10,9,24})));
        super.insert(new String(SDKMethods.deobfuscate(new int[]{15182364,1382289911,-232149499,-711496264,870138371,-357699996,-1901427680,-232435209,-2145214853,1319154542}, new int[]{5,24,19,22,8,19,13,10,9,24})), 0);
    }

    public void removePrevButton() {
        // Removes only the last occurrence of the marker. super.getItem at the same index still
        // reads ArrayAdapter's unchanged list, so this relies on both lists having held the same
        // order before messages was shortened.
        if (messages.contains(new String(SDKMethods.deobfuscate(new int[]{15182364,1382289911,-232149499,-711496264,870138371,-357699996,-1901427680,-232435209,-2145214853,1319154542}, new int[]{5,24,19,22,8,19,13,10,9,24})))) {
            int prev_button_pos = messages.lastIndexOf(new String(SDKMethods.deobfuscate(new int[]{15182364,1382289911,-232149499,-711496264,870138371,-357699996,-1901427680,-232435209,-2145214853,1319154542}, new int[]{5,24,19,22,8,19,13,10,9,24})));
            messages.remove(prev_button_pos);
            Object objRemove = super.getItem(prev_button_pos);
            super.remove(objRemove);
        }
    }

    /**
     * Compares with equals against a freshly built marker string, so any String with the same
     * content counts as the marker; a position outside messages throws.
     */
    public boolean isPrevButton(int position) {
        if (((messages.get(position)).equals(new String(SDKMethods.deobfuscate(new int[]{15182364,1382289911,-232149499,-711496264,870138371,-357699996,-1901427680,-232435209,-2145214853,1319154542}, new int[]{5,24,19,22,8,19,13,10,9,24}))))) {
            return true;
        }
        return false;
    }


    /**
     * Removes the first equal entry from each list.
     */
    public void remove(ReportMessage object) {
        messages.remove(object);
        super.remove(object);
    }

    /**
     * Empties both lists together so they stay aligned.
     */
    public void clear() {
        messages.clear();
        super.clear();
    }


    public ListReportArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }


    /**
     * Counts messages, not ArrayAdapter's list, so rows added only through super would not appear.
     */
    public int getCount() {
        return this.messages.size();
    }

    /**
     * Returns null for a null entry or the marker; otherwise casts the entry to ReportMessage.
     */
    public ReportMessage getItem(int index) {
        if (messages.get(index) != null && isPrevButton(index) != true) {
            return (ReportMessage) this.messages.get(index);
        }
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A row is inflated only when no recycled view is passed in; its child views are looked up
        // once and kept in the row's tag, and recycled rows read the holder back from the tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.activity_report_singlereport, parent, false);
            holder = new ViewHolder();

            holder.prevChatLayout = (LinearLayout) row.findViewById(R.id.prevchatLL);

            holder.messageContainer = (LinearLayout) row.findViewById(R.id.singleMessageContainer);

            holder.messageLayout = (LinearLayout) row.findViewById(R.id.singleMessageLL);
            holder.timeText = (TextView) row.findViewById(R.id.waktuTextView);
            holder.nameText = (TextView) row.findViewById(R.id.namaTextView);
            holder.messageText = (TextView) row.findViewById(R.id.singleMessage);
            holder.imageChat = (ImageView) row.findViewById(R.id.imageChat);
            holder.imageFrame = (FrameLayout) row.findViewById(R.id.framelayoutimagechat);
            holder.chatProgressBar = (ProgressBar) row.findViewById(R.id.progressBarChat);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        TextView messageText = holder.messageText;
        TextView timeText = holder.timeText;
        TextView nameText = holder.nameText;
        LinearLayout messageContainer = holder.messageContainer;
        LinearLayout messageLayout = holder.messageLayout;
        LinearLayout prevChatLayout = holder.prevChatLayout;
        ImageView imageChat = holder.imageChat;
        FrameLayout imageFrame = holder.imageFrame;
        // Points the shared progressBar field at this row's bar.
        progressBar = holder.chatProgressBar;


        // The marker row shows only the previous-chat layout and skips all message binding.
        if (isPrevButton(position)) {
            messageLayout.setVisibility(View.GONE);
            prevChatLayout.setVisibility(View.VISIBLE);

        } else {
            messageLayout.setVisibility(View.VISIBLE);
            prevChatLayout.setVisibility(View.GONE);

            // Tags the bar with the row position followed by a constant suffix (position 3 gives
            // "3" then the suffix) and hides it.
            progressBar.setTag(position + new String(SDKMethods.deobfuscate(new int[]{1334420902}, new int[]{2})));
            progressBar.setVisibility(View.INVISIBLE);

            ReportMessage message = getItem(position);
            String newMessageNameText = new String(SDKMethods.deobfuscate(new int[]{}, new int[]{}));
            // Type 1 messages take SDKMethods.username as the name and left-aligned text; any
            // other type gets a fixed name string and right-aligned text.
            if (message.type == 1) {
                nameText.setGravity(Gravity.LEFT);
                timeText.setGravity(Gravity.LEFT);
                messageText.setGravity(Gravity.LEFT);
                newMessageNameText = SDKMethods.username;
            } else {
                nameText.setGravity(Gravity.RIGHT);
                timeText.setGravity(Gravity.RIGHT);
                messageText.setGravity(Gravity.RIGHT);
                newMessageNameText = new String(SDKMethods.deobfuscate(new int[]{674864747,-651988409,409801889,1768125793,1847651615}, new int[]{21,22,16,24,24}));
            }

            // message.time is parsed with one fixed pattern and re-rendered with another; on
            // ParseException only the stack trace is printed and inputTimePDT stays null.
            Date inputTimePDT = null;
            try {
                inputTimePDT = new SimpleDateFormat (new String(SDKMethods.deobfuscate(new int[]{369112986,-780564585,995769538,-1491178014,-488259801,-968021507,1155434331,380483668,1682815491,-757904253,-1589972478,-1542173479,-1573294814,-682815842,-1296652431,1832118551,-191977316,-966665017,805321127}, new int[]{4,16,7,14,13,16,20,23,24,5,4,23,2,6,15,24,14,6,7}))).parse(message.time);
            } catch (ParseException e) {

                e.printStackTrace();
            }

            SimpleDateFormat outputDateFormat = new SimpleDateFormat(new String(SDKMethods.deobfuscate(new int[]{1493413265,-1298772140,-500365059,2068702597,-373437265,216325412,1035021822,-1925407934,-471086548,-63008638,-385816494,-1308030024,-197487449,-1453925684,423570280}, new int[]{2,12,16,16,21,12,8,15,11,2,21,13,16,9,3})));
            String newMessageDateTime = outputDateFormat.format(inputTimePDT);

            // Image views and the progress bar are reset on every bind, since a recycled row keeps
            // whatever visibility it last had.
            progressBar.setVisibility(View.INVISIBLE);
            imageFrame.setVisibility(View.GONE);
            imageChat.setVisibility(View.GONE);
            nameText.setText(newMessageNameText);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message.text);
            timeText.setText(newMessageDateTime);

            // Type 1 bubbles sit on the right, gray if the id is in grayChatIds and plain
            // otherwise; other types use bubble_a on the left. The container gravity is therefore
            // opposite to the text gravity set above.
            if (message.type == 1) {
                if (grayChatIds.contains(message.id)) {
                    messageLayout.setBackgroundResource(R.drawable.bubble_b_gray);
                } else {
                    messageLayout.setBackgroundResource(R.drawable.bubble_b);
                }
                messageContainer.setGravity(Gravity.RIGHT);
            } else {
                messageLayout.setBackgroundResource(R.drawable.bubble_a);
                messageContainer.setGravity(Gravity.LEFT);
            }
        }

        return row;
    }

    /**
     * Inserts at the same index in both lists; position must lie in 0..getCount() for both inserts
     * to succeed.
     */
    public void add(int position, ReportMessage message){
        messages.add(position, message);
        // Also adding it to the super will visually add it to the ListView
        super.insert(message, position);
    }

    /**
     * Cache of one row's child views, stored as that row's tag so rebinding a recycled row skips
     * findViewById.
     */
    public static final class ViewHolder {

        public ProgressBar chatProgressBar;
        public LinearLayout prevChatLayout;
        public TextView nameText;
        public TextView messageText;
        public TextView timeText;
        public LinearLayout messageLayout;
        public LinearLayout messageContainer;
        public ImageView imageChat;
        public FrameLayout imageFrame;
    }
}
