/*
 * Builds a list of scenes for SceneActivity. The constructor reads every scene record once through
 * ShowHandle, between OpenDb and CloseDb, and packs the records four to a row into 16-slot string
 * arrays. getView turns one such row into an inflated layout with up to four image buttons. Each
 * button shows its scene's name and an image from the app's assets under img/. Touching a button
 * plays the click sound on touch-down, then passes that cell's stored id to
 * SceneActivity.handleCommand through connectTo. Unused slots in the last row are hidden rather
 * than removed.
 */
package com.test.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.WLWImageButton;
import com.test.kinkony.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SceneAdapter extends BaseAdapter {

    /**
     * Each entry is one displayed row of 16 slots: scene k of the row (k from 0 to 3) takes
     * indices 4k to 4k+3, copied from the first four fields of its source record, and slots that
     * are never filled stay null.
     */
    private ArrayList<String[]> sceneList = new ArrayList<String[]>();
    /**
     * Held as SceneActivity rather than Context because clicks are forwarded to its handleCommand
     * method.
     */
    private SceneActivity context;

    public SceneAdapter(Context context) {

        // The cast throws ClassCastException if the adapter is built from any other Context, so
        // only a SceneActivity can create it.
        this.context = (SceneActivity) context;
        ShowHandle showHandle = new ShowHandle(context, "it");
        showHandle.OpenDb();
        // sceneList is filled only here, so scenes added to the database later appear only in a
        // newly built adapter.
        ArrayList<String[]> tmpList = showHandle.getSceneList();
        showHandle.CloseDb();

        // Pack four scenes (id, name, image, extra) into each row
        int i = 0;
        // This first array is added only if the loop runs, so an empty scene list yields no rows
        // and getCount returns 0.
        String[] newStr = new String[16];
        for (String[] tmpstr : tmpList) {
            // i % 4 picks the slot: case 0 starts a fresh row, and case 3 completes that row and
            // appends it to sceneList.
            switch (i % 4) {
                case 0:
                    newStr = new String[16];
                    newStr[0] = tmpstr[0];
                    newStr[1] = tmpstr[1];
                    newStr[2] = tmpstr[2];
                    newStr[3] = tmpstr[3];
                    break;
                case 1:
                    newStr[4] = tmpstr[0];
                    newStr[5] = tmpstr[1];
                    newStr[6] = tmpstr[2];
                    newStr[7] = tmpstr[3];
                    break;
                case 2:
                    newStr[8] = tmpstr[0];
                    newStr[9] = tmpstr[1];
                    newStr[10] = tmpstr[2];
                    newStr[11] = tmpstr[3];
                    break;
                case 3:
                    newStr[12] = tmpstr[0];
                    newStr[13] = tmpstr[1];
                    newStr[14] = tmpstr[2];
                    newStr[15] = tmpstr[3];
                    sceneList.add(newStr);
                    break;
            }
            i++;
        }

        // Appends a partly filled last row. With 6 scenes, the first row is added at i = 3. Scenes
        // 5 and 6 fill slots 0 to 7 of the second row, and i ends at 6, so 6 % 4 = 2 adds that
        // row. With 8 scenes, i ends at 8 and nothing more is added, because case 3 already
        // appended the last row.
        if (i % 4 != 0) {
            sceneList.add(newStr);
        }

    }

    @Override
    public int getCount() {
        // Counts rows, not scenes: 9 scenes give 3 rows.
        return sceneList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Rows are not exposed as items. Each cell's scene id travels on its button instead, so
        // callers get null here and 0 from getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh layout is inflated on every call and the passed convertView is not reused, so
        // the visibility and listeners set below always start from the layout's defaults.
        convertView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.sceneadapter, null);

        String[] strtmp = sceneList.get(position);

        // A null or empty id in slot 0 marks an unused cell; the same test at indices 4, 8 and 12
        // drives the other three cells.
        if (strtmp[0] != null && !"".equals(strtmp[0])) {
            WLWImageButton btn1 = (WLWImageButton) convertView
                    .findViewById(R.id.btn1);
            // The scene id is stored on the button so the click handler can read it back from the
            // clicked view.
            btn1.setID(strtmp[0]);
            btn1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    }
                    // Returning false leaves the event unconsumed, so the button keeps its normal
                    // press handling and the click listener below still fires on release.
                    return false;
                }
            });
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectTo(((WLWImageButton) v).getID());
                }
            });

            // Slot index 2 names the image file under the assets img folder. Try-with-resources
            // closes the stream, and if the file cannot be opened the button keeps its layout
            // background.
            try (InputStream bitmap = context.getAssets().open("img/" + strtmp[2],
                        AssetManager.ACCESS_STREAMING)) {
                Bitmap bmp = BitmapFactory.decodeStream(bitmap);

                Drawable drawable = new BitmapDrawable(context.getResources(),
                        bmp);
                btn1.setBackgroundDrawable(drawable);
            } catch (IOException e) {
            }

            TextView txt1 = (TextView) convertView.findViewById(R.id.txt1);
            txt1.setText(strtmp[1]);
        } else {
            LinearLayout ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
            // INVISIBLE rather than GONE keeps the empty cell's space, so cells in a short last
            // row stay lined up with the rows above.
            ll1.setVisibility(View.INVISIBLE);
        }

        // Second cell: id at 4, name at 5 and image at 6, wired the same way as the first.
        if (strtmp[4] != null && !"".equals(strtmp[4])) {
            WLWImageButton btn2 = (WLWImageButton) convertView
                    .findViewById(R.id.btn2);
            btn2.setID(strtmp[4]);
            btn2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    }
                    return false;
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectTo(((WLWImageButton) v).getID());
                }
            });

            try (InputStream bitmap = context.getAssets().open("img/" + strtmp[6],
                        AssetManager.ACCESS_STREAMING)) {
                Bitmap bmp = BitmapFactory.decodeStream(bitmap);

                Drawable drawable = new BitmapDrawable(context.getResources(),
                        bmp);
                btn2.setBackgroundDrawable(drawable);
            } catch (IOException e) {
            }

            TextView txt2 = (TextView) convertView.findViewById(R.id.txt2);
            txt2.setText(strtmp[5]);
        } else {
            LinearLayout ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
            ll2.setVisibility(View.INVISIBLE);
        }

        // Third cell: id at 8, name at 9 and image at 10.
        if (strtmp[8] != null && !"".equals(strtmp[8])) {
            WLWImageButton btn3 = (WLWImageButton) convertView
                    .findViewById(R.id.btn3);
            btn3.setID(strtmp[8]);
            btn3.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    }
                    return false;
                }
            });
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectTo(((WLWImageButton) v).getID());
                }
            });

            try (InputStream bitmap = context.getAssets().open("img/" + strtmp[10],
                        AssetManager.ACCESS_STREAMING)) {
                Bitmap bmp = BitmapFactory.decodeStream(bitmap);

                Drawable drawable = new BitmapDrawable(context.getResources(),
                        bmp);
                btn3.setBackgroundDrawable(drawable);
            } catch (IOException e) {
            }

            TextView txt3 = (TextView) convertView.findViewById(R.id.txt3);
            txt3.setText(strtmp[9]);
        } else {
            LinearLayout ll3 = (LinearLayout) convertView.findViewById(R.id.ll3);
            ll3.setVisibility(View.INVISIBLE);
        }

        // Fourth cell: id at 12, name at 13 and image at 14.
        if (strtmp[12] != null && !"".equals(strtmp[12])) {
            WLWImageButton btn4 = (WLWImageButton) convertView
                    .findViewById(R.id.btn4);
            btn4.setID(strtmp[12]);
            btn4.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    }
                    return false;
                }
            });
            btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectTo(((WLWImageButton) v).getID());
                }
            });

            try (InputStream bitmap = context.getAssets().open("img/" + strtmp[14],
                        AssetManager.ACCESS_STREAMING)) {
                Bitmap bmp = BitmapFactory.decodeStream(bitmap);

                Drawable drawable = new BitmapDrawable(context.getResources(),
                        bmp);
                btn4.setBackgroundDrawable(drawable);
            } catch (IOException e) {
            }

            TextView txt4 = (TextView) convertView.findViewById(R.id.txt4);
            txt4.setText(strtmp[13]);
        } else {
            LinearLayout ll4 = (LinearLayout) convertView.findViewById(R.id.ll4);
            ll4.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Single route from every cell's click to the activity; the id is whatever string slot 0, 4, 8
     * or 12 held for that scene.
     */
    private void connectTo(String sceneId) {
        context.handleCommand(sceneId);
    }

}
