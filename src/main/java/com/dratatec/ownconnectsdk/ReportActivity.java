/*
 * Shows the message thread of one report: messages are cached in a local table through DBHelper,
 * listed in a ListReportArrayAdapter, refreshed from the server and sent to it through Connect.
 * onCreate and onRestart reset the paging fields and call getPreviousChat, which either pages rows
 * out of the cache or calls fetchChat when the cache cannot fill the page. fetchChat posts the
 * report identifiers and the last stored check time, saves each returned row and its time, then
 * hands off to populateAdapter to merge cached rows into the list. sendNewReport appends the typed
 * message under a temporary grayed id and rewrites that item with the server's id and time when
 * the reply arrives. The fields pageSize, pageOffset and loadedCount are paging state shared by
 * all of these steps.
 */
package com.dratatec.ownconnectsdk;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends AppCompatActivity {
   public EditText chatInput;
   public ListView listView;
   public ListReportArrayAdapter adapter;
   public Button sendButton;
   /**
    * Read from the launching intent with -1 as default; the send button does nothing while it is
    * still -1.
    */
   public int reportId;
   public String reportCode;
   /**
    * Set to 9 in onCreate, onRestart and on each tap of the previous button; populateAdapter asks
    * the cache for pageSize + 1 rows, so 10 rows per page.
    */
   public int pageSize;
   /**
    * Row offset for the cache page query; it grows by 10 on each tap of the previous button, and
    * while it is above zero the list is scrolled to the top after a load.
    */
   public int pageOffset;
   /**
    * Counts messages added to the adapter since the last reset; getPreviousChat compares the
    * number of cached rows with loadedCount + pageSize to choose between cache and network.
    */
   public int loadedCount;
   /**
    * The shared DBHelper.instance, assigned in onCreate before any load.
    */
   public DBHelper dbHelper;

   /**
    * The silent flag picks the Connect call and decides when populateAdapter runs: silent
    * refreshes only after a successful reply with rows, non-silent refreshes after any reply that
    * decodes.
    */
   public final void fetchChat(final boolean silent) {
      // Read before the request and captured by the callback, so the handler still sees the time
      // from before it overwrites the stored value with the times of the new rows.
      final String lastCheck = this.dbHelper.selectOneRow(DBHelper.TABLE_NAME_lastCheckServer, new String[]{DBHelper.LASTCHECKSERVER_COLUMN_lastCheckServer}, null, null, null, null, DBHelper.LASTCHECKSERVER_COLUMN_lastCheckServer + new String(SDKMethods.deobfuscate(new int[]{-474912511, 1491808776, -991120544, -2005430666, 2137544913}, new int[]{3, 7, 13, 5, 6})));
      String url = Connect.host + new String(SDKMethods.deobfuscate(new int[]{1077136874, -299848538, 2052646728, 848439765, 1947162004, 1845701496, -131848482, -1189737996, 639884196, 404913757, 934481746, 1901307161, -1688092072, 1183811676, 1297733383, 132351697, 1846725933}, new int[]{15, 5, 4, 19, 2, 21, 1, 23, 3, 15, 11, 11, 16, 1, 4, 1, 21}));
      JSONArray payload = new JSONArray();
      JSONObject params = new JSONObject();

      try {
         params.put(new String(SDKMethods.deobfuscate(new int[]{1042192465, 591454458, -932076399, -1017178294, -1935363864, -504979705}, new int[]{6, 9, 10, 19, 21, 18})), this.reportCode);
         params.put(new String(SDKMethods.deobfuscate(new int[]{-1261018839, 180959528, 589994023, 496220639, 315234293, 1916899537}, new int[]{23, 17, 15, 7, 17, 24})), this.reportId);
         // The time parameter is only added once a time has been stored; on the first fetch the
         // request carries just the report code and id.
         if(!lastCheck.isEmpty()) {
            System.out.println("PRINT UPDATECHAT LASTHP " + lastCheck);
            params.put(new String(SDKMethods.deobfuscate(new int[]{1822074232, 67252413, 1999881294, -1683867206, -603773903, 1117839269}, new int[]{24, 7, 20, 19, 7, 17})), lastCheck);
         }

         // The payload is a one-element JSONArray wrapping params; if a put fails the exception is
         // only printed and the request is still sent with what was added.
         payload.put(params);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      // A fresh 25-character key is made for each request; the scrambled payload and its key are
      // posted together, in the same order as postKeys.
      String key = SDKMethods.getInstance().randomString(25);
      String encrypted = SDKMethods.getInstance().xor_encrypt_2(payload.toString(), key);
      String[] postKeys = new String[]{new String(SDKMethods.deobfuscate(new int[]{752162205, 261719863, 937022162, -2146583787}, new int[]{17, 4, 23, 10})), new String(SDKMethods.deobfuscate(new int[]{1803260943}, new int[]{24}))};
      String[] postValues = new String[]{encrypted, key};
      AsyncResponse response = new AsyncResponse() {
         @Override
         public void processFinish(JSONArray result) {
            try {
               // The reply is a two-element array: index 1 holds the key and index 0 the data,
               // which xor_decrypt_2 turns back into the JSONArray parsed next.
               String responseKey = result.getString(1);
               String data = result.getString(0);
               data = SDKMethods.getInstance().xor_decrypt_2(data, responseKey);
               JSONArray output = new JSONArray(data);
               System.out.println("PRINT OUTPUT UPDATECHAT " + output.toString());
               // Rows are stored only when the status at index 0 is 1 and index 1 is an array; any
               // other reply stores nothing.
               if(output.getInt(0) == 1 && output.optJSONArray(1) != null) {
                  JSONArray rows = output.getJSONArray(1);

                  // Each row has its own try, so a row missing a field is skipped and the rows
                  // after it are still stored.
                  for(int index = 0; index < rows.length(); ++index) {
                     try {
                        JSONObject row = rows.getJSONObject(index);
                        int rowId = row.getInt(new String(SDKMethods.deobfuscate(new int[]{-962616344, 1931831153, -1032155065, 1233753382, 631914945, -831656504, 1826969869, -314119716}, new int[]{20, 19, 11, 10, 2, 13, 17, 9})));
                        int rowType = row.getInt(new String(SDKMethods.deobfuscate(new int[]{1674236666, -289826572, 1528212125, -420623344, -1063116085, 423180866}, new int[]{9, 15, 9, 10, 1, 15})));
                        String rowText = row.getString(new String(SDKMethods.deobfuscate(new int[]{2012133023, 1526860490, -1221587513, 1323824669, -806174083, 1915978122, -1960048013}, new int[]{7, 1, 20, 17, 9, 15, 19})));
                        String rowTime = row.getString(new String(SDKMethods.deobfuscate(new int[]{1899586713, 2060120039, -936170045, 1493425125, 1923088876, -113634481, -1440717916, 2049904036, 1802178287, 342183278}, new int[]{15, 17, 2, 6, 24, 15, 23, 2, 19, 16})));
                        // The row goes into the report table under the same four column names it
                        // was read with, with the id and type turned into strings.
                        ReportActivity.this.dbHelper.insert(DBHelper.TABLE_NAME_report, new String[]{new String(SDKMethods.deobfuscate(new int[]{-962616344, 1931831153, -1032155065, 1233753382, 631914945, -831656504, 1826969869, -314119716}, new int[]{20, 19, 11, 10, 2, 13, 17, 9})), new String(SDKMethods.deobfuscate(new int[]{1674236666, -289826572, 1528212125, -420623344, -1063116085, 423180866}, new int[]{9, 15, 9, 10, 1, 15})), new String(SDKMethods.deobfuscate(new int[]{2012133023, 1526860490, -1221587513, 1323824669, -806174083, 1915978122, -1960048013}, new int[]{7, 1, 20, 17, 9, 15, 19})), new String(SDKMethods.deobfuscate(new int[]{1899586713, 2060120039, -936170045, 1493425125, 1923088876, -113634481, -1440717916, 2049904036, 1802178287, 342183278}, new int[]{15, 17, 2, 6, 24, 15, 23, 2, 19, 16}))}, new String[]{Integer.toString(rowId), rowType + new String(SDKMethods.deobfuscate(new int[0], new int[0])), rowText, rowTime});
                        // Remember the time of the latest row received from the server
                        if(ReportActivity.this.dbHelper.selectCount(DBHelper.TABLE_NAME_lastCheckServer, new String[]{DBHelper.LASTCHECKSERVER_COLUMN_lastCheckServer}, null, null, null, null, null, null) > 0) {
                           // Every row overwrites the single stored time, so after the loop it
                           // holds the time of the last row in the reply.
                           ReportActivity.this.dbHelper.update(DBHelper.TABLE_NAME_lastCheckServer, new String[]{DBHelper.LASTCHECKSERVER_COLUMN_lastCheckServer}, new String[]{rowTime}, null, null);
                        } else {
                           // Only the first stored row creates this record; every later row
                           // updates it.
                           ReportActivity.this.dbHelper.insert(DBHelper.TABLE_NAME_lastCheckServer, new String[]{DBHelper.LASTCHECKSERVER_COLUMN_lastCheckServer}, new String[]{rowTime});
                        }
                     } catch (JSONException e) {
                        e.printStackTrace();
                     }
                  }

                  // Passes the time from before the request, so populateAdapter selects cached
                  // rows against that time and appends them at the bottom of the list.
                  if(silent) {
                     ReportActivity.populateAdapter(ReportActivity.this, lastCheck);
                  }
               }

               // Runs even when the status was not 1, reloading the first page from the cache with
               // a constant argument instead of the stored time.
               if(!silent) {
                  ReportActivity.populateAdapter(ReportActivity.this, new String(SDKMethods.deobfuscate(new int[0], new int[0])));
               }

            } catch (JSONException e) {
               e.printStackTrace();
            }
         }
      };
      // Both calls take the same callback, URL and parallel key and value arrays; the silent path
      // uses the WithoutLoading variant.
      if(silent) {
         Connect.getDataWithPOSTJsonWithoutLoading(response, url, postKeys, postValues);
      } else {
         Connect.getDataWithPOSTJson(response, url, postKeys, postValues);
      }

   }

   /**
    * Chooses between paging from the cache and a full network fetch, and keeps the previous button
    * in line with how many older rows exist.
    */
   public void getPreviousChat() {
      String[] columns = new String[]{new String(SDKMethods.deobfuscate(new int[]{-962616344, 1931831153, -1032155065, 1233753382, 631914945, -831656504, 1826969869, -314119716}, new int[]{20, 19, 11, 10, 2, 13, 17, 9})), new String(SDKMethods.deobfuscate(new int[]{1674236666, -289826572, 1528212125, -420623344, -1063116085, 423180866}, new int[]{9, 15, 9, 10, 1, 15})), new String(SDKMethods.deobfuscate(new int[]{2012133023, 1526860490, -1221587513, 1323824669, -806174083, 1915978122, -1960048013}, new int[]{7, 1, 20, 17, 9, 15, 19})), new String(SDKMethods.deobfuscate(new int[]{1899586713, 2060120039, -936170045, 1493425125, 1923088876, -113634481, -1440717916, 2049904036, 1802178287, 342183278}, new int[]{15, 17, 2, 6, 24, 15, 23, 2, 19, 16}))};
      // Reads every cached row in a fixed sort order, only to count them against the paging
      // fields.
      ArrayList<ReportMessage> stored = this.dbHelper.selectMultiple(ReportMessage.class, DBHelper.TABLE_NAME_report, columns, null, null, null, null, new String(SDKMethods.deobfuscate(new int[]{-1637521973, -1394764241, -746323551, 1754625789, 1887292078, -428544355, 2035516836, -735201581, 292406925, -1994287555, 1669337150, -1399289056, 426297659, -1117603422, -1692209778}, new int[]{2, 10, 19, 4, 10, 16, 18, 1, 16, 10, 7, 3, 22, 7, 2})), null);
      System.out.println("PRINT SIZE " + stored.size() + " dan " + this.loadedCount + " dan " + this.pageSize);
      // Example on first load with loadedCount 0 and pageSize 9: 5 cached rows take this cache
      // path, while 0 or 20 rows fall through to fetchChat(false) at the end.
      if(stored.size() > 0 && stored.size() < this.loadedCount + this.pageSize) {
         // A silent fetch runs alongside the cache read, so rows new on the server get appended
         // when its reply arrives.
         this.fetchChat(true);
         String firstTime = new String(SDKMethods.deobfuscate(new int[0], new int[0]));
         // firstTime comes from the top item; the whole cached list is merged in again only when
         // the adapter already shows items.
         if(this.adapter.getCount() > 0) {
            firstTime = this.adapter.getItem(0).time;
            if(stored.size() > 0) {
               for(int index = 0; index < stored.size(); ++index) {
                  ReportMessage message = stored.get(index);
                  if(this.adapter.getCount() > 0) {
                     for(int position = 0; position < this.adapter.getCount(); ++position) {
                        ReportMessage item = this.adapter.getItem(position);
                        String itemId = item.id;
                        // Items with the same id, and items whose id equals a fixed marker string,
                        // are dropped before the stored message is reinserted at the top.
                        if(itemId.equals(message.id) || itemId.equals(new String(SDKMethods.deobfuscate(new int[]{1175146909}, new int[]{21})))) {
                           this.adapter.remove(item);
                        }
                     }
                  }

                  this.adapter.add(0, message);
                  // Each inserted message counts toward loadedCount, which raises the threshold
                  // checked on the next call.
                  ++this.loadedCount;
               }
            }
         }

         ArrayList<ReportMessage> older;
         // With no top item the whole cache is read again; otherwise the query binds firstTime
         // into a where clause.
         if(firstTime.isEmpty()) {
            older = this.dbHelper.selectMultiple(ReportMessage.class, DBHelper.TABLE_NAME_report, columns, null, null, null, null, new String(SDKMethods.deobfuscate(new int[]{-1637521973, -1394764241, -746323551, 1754625789, 1887292078, -428544355, 2035516836, -735201581, 292406925, -1994287555, 1669337150, -1399289056, 426297659, -1117603422, -1692209778}, new int[]{2, 10, 19, 4, 10, 16, 18, 1, 16, 10, 7, 3, 22, 7, 2})), null);
         } else {
            older = this.dbHelper.selectMultiple(ReportMessage.class, DBHelper.TABLE_NAME_report, columns, new String(SDKMethods.deobfuscate(new int[]{-502150284, -1177055030, 999372858, -1245905072, 607444156, 1825304217, -1797215775, -1788654969, 1287036157, 1009561192, -1398187789, -633356266}, new int[]{10, 1, 7, 18, 6, 5, 9, 11, 15, 13, 2, 16})), new String[]{firstTime}, null, null, new String(SDKMethods.deobfuscate(new int[]{-1637521973, -1394764241, -746323551, 1754625789, 1887292078, -428544355, 2035516836, -735201581, 292406925, -1994287555, 1669337150, -1399289056, 426297659, -1117603422, -1692209778}, new int[]{2, 10, 19, 4, 10, 16, 18, 1, 16, 10, 7, 3, 22, 7, 2})), null);
         }

         if(older.size() > 0) {
            // Only the first ten rows are shown per page
            for(int index = 0; index < older.size(); ++index) {
               if(index <= 9) {
                  ReportMessage message = older.get(index);
                  if(this.adapter.getCount() > 0) {
                     for(int position = 0; position < this.adapter.getCount(); ++position) {
                        ReportMessage item = this.adapter.getItem(position);
                        String itemId = item.id;
                        if(itemId.equals(message.id) || itemId.equals(new String(SDKMethods.deobfuscate(new int[]{1175146909}, new int[]{21})))) {
                           this.adapter.remove(item);
                        }
                     }
                  }

                  this.adapter.add(0, message);
                  ++this.loadedCount;
               }
            }

            // The button is removed first and added back only when at least 10 rows came back, so
            // it never appears twice.
            this.adapter.removePrevButton();
            if(older.size() >= 10) {
               this.adapter.addPrevButton();
            }
         } else if(older.size() == 0) {
            this.adapter.removePrevButton();
         }

         // Posted so it runs after the list handles the data change, whose observer has just
         // scrolled to the last row; this leaves the newly added older page at the top.
         if(this.pageOffset > 0) {
            this.listView.post(new Runnable() {
               @Override
               public void run() {
                  ReportActivity.this.listView.setSelection(0);
               }
            });
         }

         return;
      }

      // Reached when the cache is empty or already holds at least loadedCount + pageSize rows.
      this.fetchChat(false);
   }

   @Override
   public void onBackPressed() {
      // Finishes directly, with no other handling of the back press.
      this.finish();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Reuses the shared DBHelper, pointing it at this activity, so every screen works on the
      // same database helper.
      if(DBHelper.instance == null) {
         DBHelper.instance = new DBHelper(this);
      } else {
         DBHelper.instance.setContext(this);
      }

      this.dbHelper = DBHelper.instance;
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      this.setContentView(R.layout.activity_report);
      // Connect is given this activity as context before any request below is sent.
      Connect.context = this;
      Intent intent = this.getIntent();
      // The extras are read under the same keys that fetchChat and sendNewReport use for the
      // report id and code.
      this.reportId = intent.getIntExtra(new String(SDKMethods.deobfuscate(new int[]{-1261018839, 180959528, 589994023, 496220639, 315234293, 1916899537}, new int[]{23, 17, 15, 7, 17, 24})), -1);
      this.reportCode = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{1042192465, 591454458, -932076399, -1017178294, -1935363864, -504979705}, new int[]{6, 9, 10, 19, 21, 18})));
      this.sendButton = (Button)this.findViewById(R.id.buttonSend);
      this.listView = (ListView)this.findViewById(R.id.listView1);
      this.adapter = new ListReportArrayAdapter(this.getApplicationContext(), R.layout.activity_report_singlereport);
      // Keeps the list at the bottom when items are appended.
      this.listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
      this.listView.setAdapter(this.adapter);
      this.registerForContextMenu(this.listView);
      // Every data change selects the last row; loads of older pages post setSelection(0) to run
      // after this.
      this.adapter.registerDataSetObserver(new DataSetObserver() {
         @Override
         public void onChanged() {
            super.onChanged();
            ReportActivity.this.listView.setSelection(ReportActivity.this.adapter.getCount() - 1);
         }
      });
      // Paging is reset and the adapter emptied before the first load, the same steps onRestart
      // repeats.
      this.pageSize = 9;
      this.pageOffset = 0;
      this.loadedCount = 0;
      this.adapter.clear();
      this.getPreviousChat();
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only a tap on the previous button does anything: it moves the page offset back 10
            // rows and loads again.
            if(ReportActivity.this.adapter.isPrevButton(position)) {
               ReportActivity.this.adapter.removePrevButton();
               ReportActivity.this.pageSize = 9;
               ReportActivity.this.pageOffset += 10;
               ReportActivity.this.getPreviousChat();
            }

         }
      });
      this.chatInput = (EditText)this.findViewById(R.id.chatText);
      this.sendButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Sends only with non-empty text and a report id that came from the intent, then moves
            // focus back to the input.
            if(!ReportActivity.this.chatInput.getText().toString().isEmpty() && ReportActivity.this.reportId != -1) {
               String text = ReportActivity.this.chatInput.getText().toString();
               ReportActivity.this.sendNewReport(ReportActivity.this.reportCode, text);
               ReportActivity.this.sendButton.clearFocus();
               ReportActivity.this.chatInput.requestFocus();
            }

         }
      });
   }

   @Override
   public void onRestart() {
      super.onRestart();
      // Returning to the screen rebuilds the list from scratch so it reflects the current cache.
      this.pageSize = 9;
      this.pageOffset = 0;
      this.loadedCount = 0;
      this.adapter.clear();
      this.getPreviousChat();
   }

   /**
    * Does nothing for empty text; otherwise it shows the message at once and confirms it when the
    * server replies.
    */
   public void sendNewReport(String code, final String text) {
      if(!text.isEmpty()) {
         // A silent fetch first pulls in any other new rows before the new message is posted.
         this.fetchChat(true);
         // Posts the report id, the code passed in and the text, scrambled with a fresh
         // 25-character key like in fetchChat.
         String url = Connect.host + new String(SDKMethods.deobfuscate(new int[]{441094069, -1501109906, -1190237389, -1538067052, -1159392965, 1735875847, 509930698, -617961284, -57811005, -45415066, -399314702, 1424096432, -1694646706, -2143885906, 1758459346, 1082886329, -1493070690, 1829408360, -1676378814}, new int[]{22, 12, 13, 2, 17, 6, 12, 19, 10, 18, 15, 17, 10, 9, 2, 2, 20, 21, 22}));
         JSONArray payload = new JSONArray();
         JSONObject params = new JSONObject();

         try {
            params.put(new String(SDKMethods.deobfuscate(new int[]{-1261018839, 180959528, 589994023, 496220639, 315234293, 1916899537}, new int[]{23, 17, 15, 7, 17, 24})), this.reportId);
            params.put(new String(SDKMethods.deobfuscate(new int[]{1042192465, 591454458, -932076399, -1017178294, -1935363864, -504979705}, new int[]{6, 9, 10, 19, 21, 18})), code);
            params.put(new String(SDKMethods.deobfuscate(new int[]{2012133023, 1526860490, -1221587513, 1323824669, -806174083, 1915978122, -1960048013}, new int[]{7, 1, 20, 17, 9, 15, 19})), text);
            payload.put(params);
         } catch (JSONException e) {
            e.printStackTrace();
         }

         String key = SDKMethods.getInstance().randomString(25);
         String encrypted = SDKMethods.getInstance().xor_encrypt_2(payload.toString(), key);
         String[] postKeys = new String[]{new String(SDKMethods.deobfuscate(new int[]{752162205, 261719863, 937022162, -2146583787}, new int[]{17, 4, 23, 10})), new String(SDKMethods.deobfuscate(new int[]{1803260943}, new int[]{24}))};
         String[] postValues = new String[]{encrypted, key};
         Date now = new Date();
         // The local time is formatted with a fixed pattern and shown until the server's time
         // replaces it.
         String time = (new SimpleDateFormat(new String(SDKMethods.deobfuscate(new int[]{1250401375, -1144069585, -1950901090, -505028099, 1926399601, 927099641, -1270048023, 1473648348, 1496617512, -345380063, -1870880188, 1223640485, 747782256, -242577803, 1940743901, 1841925718, -1608698403, 1545391817, 166809037}, new int[]{12, 19, 12, 18, 20, 11, 9, 7, 22, 3, 23, 24, 11, 1, 4, 24, 15, 14, 2})))).format(now);
         // The message is shown grayed out under a temporary id until the server confirms it
         String tempId = new String(SDKMethods.deobfuscate(new int[]{-413633168}, new int[]{14})) + this.adapter.getCount();
         // The temporary id is a fixed prefix plus the current count, so with 12 items it ends in
         // 12; the message goes to the bottom with type 1.
         this.adapter.add(new ReportMessage(tempId, 1, text, time));
         this.adapter.setGrayChat(tempId);
         // Read back from the last item and captured for the callback, which uses it to find this
         // message again.
         final String pendingId = this.adapter.getItem(this.adapter.getCount() - 1).id;
         Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray result) throws JSONException {
               // A fixed marker in the first element of the reply means no connection: a toast is
               // shown and the message stays gray.
               if(result.get(0).equals(new String(SDKMethods.deobfuscate(new int[]{1032762021, -1147696900, -2042949247}, new int[]{7, 12, 20})))) {
                  Toast.makeText(ReportActivity.this, ReportActivity.this.getString(R.string.noinetconnection), Toast.LENGTH_SHORT).show();
               } else {
                  String responseKey = result.getString(1);
                  String data = result.getString(0);
                  data = SDKMethods.getInstance().xor_decrypt_2(data, responseKey);
                  JSONArray output = new JSONArray(data);
                  int status = output.getInt(0);
                  // Status 0 passes the server's error string to reportListener and leaves the
                  // message gray under its temporary id.
                  if(status == 0) {
                     String error = output.getString(1);
                     SDKMethods.getInstance().reportListener.isSendReportFailed(error);
                  } else if(status == 1) {
                     JSONArray sent = output.getJSONArray(1);
                     String newId = sent.getInt(0) + new String(SDKMethods.deobfuscate(new int[0], new int[0]));
                     String newTime = sent.getString(1);
                     ReportActivity.this.adapter.removeGrayChat(pendingId);

                     for(int position = 0; position < ReportActivity.this.adapter.getCount(); ++position) {
                        // The previous-button row is skipped, so only message items are checked
                        // against the temporary id.
                        if(!ReportActivity.this.adapter.isPrevButton(position)) {
                           ReportMessage item = ReportActivity.this.adapter.getItem(position);
                           if(item.id.equals(pendingId)) {
                              item.id = newId;
                              item.time = newTime;
                           }
                        }
                     }

                     // The adapter is told of the change and the views redrawn so the new id, time
                     // and gray state show.
                     ReportActivity.this.adapter.notifyDataSetChanged();
                     ReportActivity.this.listView.invalidateViews();
                     // The confirmed message is written to the cache with a fixed type value, so
                     // later cache loads include it.
                     ReportActivity.this.dbHelper.insert(DBHelper.TABLE_NAME_report, new String[]{new String(SDKMethods.deobfuscate(new int[]{-962616344, 1931831153, -1032155065, 1233753382, 631914945, -831656504, 1826969869, -314119716}, new int[]{20, 19, 11, 10, 2, 13, 17, 9})), new String(SDKMethods.deobfuscate(new int[]{1674236666, -289826572, 1528212125, -420623344, -1063116085, 423180866}, new int[]{9, 15, 9, 10, 1, 15})), new String(SDKMethods.deobfuscate(new int[]{2012133023, 1526860490, -1221587513, 1323824669, -806174083, 1915978122, -1960048013}, new int[]{7, 1, 20, 17, 9, 15, 19})), new String(SDKMethods.deobfuscate(new int[]{1899586713, 2060120039, -936170045, 1493425125, 1923088876, -113634481, -1440717916, 2049904036, 1802178287, 342183278}, new int[]{15, 17, 2, 6, 24, 15, 23, 2, 19, 16}))}, new String[]{newId, new String(SDKMethods.deobfuscate(new int[]{-837229833}, new int[]{15})), text, newTime});
                     SDKMethods.getInstance().reportListener.isSendReportSuccess(sent);
                  }
               }

            }
         }, url, postKeys, postValues);
         // The input is cleared right after the request is sent, without waiting for the reply.
         this.chatInput.setText(new String(SDKMethods.deobfuscate(new int[0], new int[0])));
      }

   }

   /**
    * Static and working through the activity passed in; an empty lastCheck loads one page of older
    * rows at the top, otherwise matching rows are appended at the bottom.
    */
   public static void populateAdapter(final ReportActivity activity, String lastCheck) {
      // Chooses the mode: with a stored time rows are appended, without one a page is loaded.
      boolean hasLastCheck = !lastCheck.isEmpty();
      String[] columns = new String[]{new String(SDKMethods.deobfuscate(new int[]{-962616344, 1931831153, -1032155065, 1233753382, 631914945, -831656504, 1826969869, -314119716}, new int[]{20, 19, 11, 10, 2, 13, 17, 9})), new String(SDKMethods.deobfuscate(new int[]{1674236666, -289826572, 1528212125, -420623344, -1063116085, 423180866}, new int[]{9, 15, 9, 10, 1, 15})), new String(SDKMethods.deobfuscate(new int[]{2012133023, 1526860490, -1221587513, 1323824669, -806174083, 1915978122, -1960048013}, new int[]{7, 1, 20, 17, 9, 15, 19})), new String(SDKMethods.deobfuscate(new int[]{1899586713, 2060120039, -936170045, 1493425125, 1923088876, -113634481, -1440717916, 2049904036, 1802178287, 342183278}, new int[]{15, 17, 2, 6, 24, 15, 23, 2, 19, 16}))};
      ArrayList<ReportMessage> messages;
      if(!hasLastCheck) {
         // Asks for pageSize + 1 rows starting at pageOffset; with pageSize 9 and pageOffset 20
         // that is the 10 rows at positions 20 to 29 in the sort order.
         messages = activity.dbHelper.selectQuery(ReportMessage.class, DBHelper.TABLE_NAME_report, columns, null, null, null, new String(SDKMethods.deobfuscate(new int[]{-1637521973, -1394764241, -746323551, 1754625789, 1887292078, -428544355, 2035516836, -735201581, 292406925, -1994287555, 1669337150, -1399289056, 426297659, -1117603422, -1692209778}, new int[]{2, 10, 19, 4, 10, 16, 18, 1, 16, 10, 7, 3, 22, 7, 2})), activity.pageSize + 1 + new String(SDKMethods.deobfuscate(new int[0], new int[0])), activity.pageOffset + new String(SDKMethods.deobfuscate(new int[0], new int[0])));
      } else {
         // Selects every row matched against lastCheck by the where clause, with no limit or
         // offset.
         messages = activity.dbHelper.selectQuery(ReportMessage.class, DBHelper.TABLE_NAME_report, columns, new String(SDKMethods.deobfuscate(new int[]{1036740583, 211955731, 946016006, 1490790623, 597399190, 979590031, 1427454196, -53308014, 1839218168, 848203594, 1078493274, 65682797, 407385425, 467161057}, new int[]{18, 21, 23, 1, 11, 23, 22, 17, 24, 23, 10, 20, 14, 6})), new String[]{lastCheck}, null, new String(SDKMethods.deobfuscate(new int[]{-1637521973, -1394764241, -746323551, 1754625789, 1887292078, -428544355, 2035516836, -735201581, 292406925, -1994287555, 1669337150, -1399289056, 426297659, -1117603422, -1692209778}, new int[]{2, 10, 19, 4, 10, 16, 18, 1, 16, 10, 7, 3, 22, 7, 2})), null, null);
      }

      // An empty page in paging mode only removes the previous button, since there is nothing
      // older to show.
      if(messages.isEmpty() && !hasLastCheck) {
         activity.adapter.removePrevButton();
         return;
      }

      for(int index = 0; index < messages.size(); ++index) {
         ReportMessage message = messages.get(index);
         if(activity.adapter.getCount() > 0) {
            for(int position = 0; position < activity.adapter.getCount(); ++position) {
               ReportMessage item = activity.adapter.getItem(position);
               if(item != null) {
                  String itemId = item.id;
                  if(itemId.equals(message.id) || itemId.equals(new String(SDKMethods.deobfuscate(new int[]{1175146909}, new int[]{21})))) {
                     activity.adapter.remove(item);
                     // the next item has moved into this position
                     --position;
                  }
               }
            }
         }

         // Older pages go on top, newly received messages at the bottom
         if(!hasLastCheck) {
            activity.adapter.add(0, message);
         } else {
            activity.adapter.add(message);
         }

         // Counted in both modes, so appended messages also raise the threshold used by
         // getPreviousChat.
         ++activity.loadedCount;
      }

      // Same deferred jump to the top as in getPreviousChat, so an older page stays in view
      // despite the observer scrolling down.
      if(activity.pageOffset > 0) {
         activity.listView.post(new Runnable() {
            @Override
            public void run() {
               activity.listView.setSelection(0);
            }
         });
      }

      activity.adapter.removePrevButton();
      // The previous button returns only in paging mode and only when a full page of 10 rows came
      // back.
      if(!hasLastCheck && messages.size() >= 10) {
         activity.adapter.addPrevButton();
      }

   }
}
