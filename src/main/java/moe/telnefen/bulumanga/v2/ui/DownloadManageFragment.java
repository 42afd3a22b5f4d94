/*
 * Screen that shows the download queue and drives the download service. onResume binds to
 * DownloadService, and onServiceConnected stores the binder and its DownloadQueue, hooks a
 * DownloadServiceListener to the queue and hands the queue to the adapter; onPause or a disconnect
 * drop both references again. Between those points the start/pause button, the Wi-Fi-only switch,
 * edit mode with its select-all and delete bar, and the storage dialogs all act through the binder
 * and queue, and do little while these are null. Queue callbacks return through
 * DownloadServiceListener, which redraws rows and may open the delete or storage dialogs built
 * here.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.download.DownloadPaths;
import moe.telnefen.bulumanga.v2.net.download.DownloadQueue;
import moe.telnefen.bulumanga.v2.push.DefaultFlagState;
import moe.telnefen.bulumanga.v2.push.FlagState;
import moe.telnefen.bulumanga.v2.push.ToggleState;
import moe.telnefen.bulumanga.v2.service.DownloadBinder;
import moe.telnefen.bulumanga.v2.service.DownloadService;
import moe.telnefen.bulumanga.v2.ui.adapter.DownloadAdapter;
import moe.telnefen.bulumanga.v2.ui.other.DividerDecoration;
import moe.telnefen.bulumanga.v2.ui.view.ListDialog;
import moe.telnefen.bulumanga.v2.util.FileUtil;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

public class DownloadManageFragment extends BaseFragment implements ServiceConnection, View.OnClickListener {

    private SwitchCompat downloadSwitch;

    private ImageView toggleImage;

    private TextView subtitleText;

    private RecyclerView downloadList;

    private TextView actionText;

    private CheckBox selectAllBox;

    private TextView selectAllText;

    private LinearLayout selectionBar;

    private AppBarLayout appBar;

    private MenuItem editMenuItem;

    /**
     * Package-visible so the listener classes in this package can notify it of item changes.
     */
    DownloadAdapter downloadAdapter;

    /**
     * True while the list is in select mode. It is read by the menu title, the icon colour choice
     * and DownloadAdapterListener.onRefresh.
     */
    boolean editMode;

    /**
     * Run state the start/pause button acts on. updateDownloadButton sets it from the queue when
     * all items share one state; otherwise only a click while bound changes it. It starts false.
     */
    private boolean downloading;

    /**
     * Set in onServiceConnected and cleared in detachService. Callers check it for null, so
     * actions made while unbound are skipped.
     */
    DownloadBinder serviceBinder;

    /**
     * The service's queue, taken from the binder on connect. It is null whenever serviceBinder is
     * null, since both are set and cleared together.
     */
    private DownloadQueue downloadManager;

    /**
     * Taken once in onCreate and used for binding, starting the service and building dialogs.
     */
    Context context;

    public static DownloadManageFragment newInstance() {
        return new DownloadManageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The options menu is declared but starts hidden; it appears only after
        // setMenuVisibility(true) is called on this fragment.
        setMenuVisibility(false);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_download_manage, container, false);

        downloadSwitch = (SwitchCompat) rootView.findViewById(R.id.download_switch);
        toggleImage = (ImageView) rootView.findViewById(R.id.action_image);
        downloadList = (RecyclerView) rootView.findViewById(R.id.download_list);
        actionText = (TextView) rootView.findViewById(R.id.action_text);
        selectionBar = (LinearLayout) rootView.findViewById(R.id.selection_bar);
        appBar = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.select_all_check);
        selectAllText = (TextView) rootView.findViewById(R.id.select_all_text);
        subtitleText = (TextView) rootView.findViewById(R.id.action_desc);

        downloadList.setLayoutManager(new LinearLayoutManager(getContext()));
        downloadList.setItemAnimator(null);
        downloadList.addItemDecoration(new DividerDecoration(context));
        if (Build.VERSION.SDK_INT < 21) {
            downloadList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // The switch writes the Wi-Fi-only preference. When it is turned on while bound, it also
        // asks the service to check the network.
        downloadSwitch.setOnCheckedChangeListener(new EditModeSwitchListener(this));
        toggleImage.setOnClickListener(this);
        actionText.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        selectAllText.setOnClickListener(this);

        // The adapter starts without a queue, so the list stays empty until onServiceConnected
        // attaches one.
        setupAdapter();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent(context, DownloadService.class);
        // Bound on each resume and unbound on pause; BIND_AUTO_CREATE creates the service if it is
        // not running.
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        // setChecked fires the switch listener only when the state changes, and that listener then
        // writes the same value back to Prefs.
        downloadSwitch.setChecked(Prefs.isDownloadWifiOnly());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (serviceBinder != null) {
            // detachService is called here too, because onServiceDisconnected is not delivered for
            // an explicit unbind.
            context.unbindService(this);
            detachService();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.download_manage, menu);

        editMenuItem = menu.findItem(R.id.action_edit);
        // The title follows editMode, so a menu rebuilt during edit mode still reads done.
        editMenuItem.setTitle(editMode ? R.string.action_done : R.string.download_edit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                setEditMode(!editMode);
                break;
            default:
                break;
        }
        // The superclass result is returned even after the edit item has been handled here.
        return super.onOptionsItemSelected(item);
    }

    private void setupAdapter() {
        downloadAdapter = new DownloadAdapter(null, new DownloadAdapterListener(this));
        downloadList.setAdapter(downloadAdapter);

        // With no queue yet, the button takes the fallback path. Since downloading starts false,
        // it first shows the pause icon with the stop text.
        updateDownloadButton();
    }

    /**
     * Needs editMenuItem, so onCreateOptionsMenu must have run first. It flips the adapter's
     * select mode, disables the switch and the icon, dims the texts and shows the selection bar
     * while editing.
     */
    void setEditMode(boolean edit) {
        editMode = edit;
        if (downloadAdapter != null) {
            downloadAdapter.setSelectMode(edit);
        }

        downloadSwitch.setEnabled(!edit);
        toggleImage.setEnabled(!edit);

        if (edit) {
            int color = getResources().getColor(R.color.hintLight);
            actionText.setTextColor(color);
            subtitleText.setTextColor(color);
        } else {
            int color = getResources().getColor(R.color.textPrimary);
            actionText.setTextColor(color);
            subtitleText.setTextColor(color);
        }
        selectionBar.setVisibility(edit ? View.VISIBLE : View.GONE);

        // All three events carry the same flag on the default EventBus, for subscribers outside
        // this fragment.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ToggleState(edit));
        org.greenrobot.eventbus.EventBus.getDefault().post(new FlagState(edit));
        org.greenrobot.eventbus.EventBus.getDefault().post(new DefaultFlagState(edit));

        editMenuItem.setTitle(edit ? R.string.action_done : R.string.download_edit);

        // Selections are cleared only when leaving edit mode, and before updateSelectAllState, so
        // the bar then shows nothing selected.
        if (downloadManager != null && !edit) {
            downloadManager.setAllSelected(false);
        }
        updateDownloadButton();
        updateSelectAllState();
    }

    /**
     * Example: with 3 of 5 items selected, the box is unchecked and the text shows the deselect
     * string formatted with 3 and becomes clickable. With 5 of 5 the box is checked. With 0 the
     * text is greyed, reads select-all and cannot be clicked. Nothing changes while unbound.
     */
    final void updateSelectAllState() {
        if (downloadManager != null) {
            int count = downloadManager.countSelected();
            if (count == 0) {
                selectAllText.setTextColor(getResources().getColor(R.color.hint));
                selectAllText.setText(getResources().getString(R.string.download_select_all));
                selectAllText.setClickable(false);
                selectAllBox.setChecked(false);
            } else {
                if (downloadManager.countSelected() == downloadManager.getCount()) {
                    selectAllBox.setChecked(true);
                } else {
                    selectAllBox.setChecked(false);
                }
                selectAllText.setTextColor(getResources().getColor(R.color.textSecondary));
                selectAllText.setText(getResources().getString(R.string.download_deselect_all, count));
                selectAllText.setClickable(true);
            }
        }
    }

    /**
     * Reads the queue first. If all items are active, it shows the start icon and text and sets
     * downloading to true; if all are inactive, it shows the stop ones and sets it false. White
     * icons are used in edit mode, dark ones otherwise.
     */
    final void updateDownloadButton() {
        if (downloadManager != null) {
            if (downloadManager.isAllActive()) {
                if (editMode) {
                    toggleImage.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                } else {
                    toggleImage.setImageResource(R.drawable.ic_play_arrow_dark_24dp);
                }
                actionText.setText(R.string.action_start);
                // The early returns keep the fallback below from replacing a state just read from
                // the queue.
                downloading = true;
                return;
            } else if (downloadManager.isAllInactive()) {
                if (editMode) {
                    toggleImage.setImageResource(R.drawable.ic_pause_white_24dp);
                } else {
                    toggleImage.setImageResource(R.drawable.ic_pause_dark_24dp);
                }
                actionText.setText(R.string.action_stop);
                downloading = false;
                return;
            }
        }
        // Without a queue, or with mixed states, the icon follows the saved flag, which changes
        // only when the button is clicked.
        if (!downloading) {
            if (editMode) {
                toggleImage.setImageResource(R.drawable.ic_pause_white_24dp);
            } else {
                toggleImage.setImageResource(R.drawable.ic_pause_dark_24dp);
            }
            actionText.setText(R.string.action_stop);
        } else {
            if (editMode) {
                toggleImage.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            } else {
                toggleImage.setImageResource(R.drawable.ic_play_arrow_dark_24dp);
            }
            actionText.setText(R.string.action_start);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_check:
                if (downloadManager != null) {
                    // The box has already toggled when onClick runs, so its new state is applied
                    // to every item.
                    downloadManager.setAllSelected(selectAllBox.isChecked());
                    updateSelectAllState();
                }
                break;
            case R.id.select_all_text:
                // Deletes the selected downloads if bound, then leaves edit mode even when no
                // service is bound.
                if (serviceBinder != null) {
                    // downloadManager is non-null here because it is set and cleared together with
                    // serviceBinder.
                    serviceBinder.deleteDownloads(downloadManager.getSelected());
                }
                setEditMode(false);
                break;
            case R.id.action_image:
            case R.id.action_text:
                if (serviceBinder != null) {
                    // Starting launches the service before the downloads, so it keeps running
                    // after the unbind in onPause; pausing stops the service after pausing all
                    // items.
                    if (!downloading) {
                        context.startService(new Intent(context, DownloadService.class));
                        serviceBinder.startDownloads();
                    } else {
                        serviceBinder.pauseDownloads();
                        context.stopService(new Intent(context, DownloadService.class));
                    }
                    // Flipped only while bound. updateDownloadButton below may then overwrite it
                    // from the queue when all items share one state.
                    downloading = !downloading;
                }
                updateDownloadButton();
                break;
            default:
                break;
        }
    }

    /**
     * Opened by DownloadServiceListener for error code 1000; ClearDialogListener dismisses it on
     * the first item.
     */
    void showDeleteDialog() {
        final ListDialog itemDialog = new ListDialog(context);
        itemDialog.setTitle(context.getString(R.string.dialog_storage_title));
        itemDialog.setMessage(context.getString(R.string.dialog_storage_deleted_msg));
        itemDialog.setItems(context.getResources().getStringArray(R.array.del_button));
        itemDialog.setItemListener(new ClearDialogListener(this, itemDialog));
        itemDialog.show();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder of any other type is ignored, and the fragment's fields stay unset.
        if (service instanceof DownloadBinder) {
            serviceBinder = (DownloadBinder) service;
            downloadManager = serviceBinder.getManager();
            downloadManager.setListener(new DownloadServiceListener(this));
            // The queue's listener is attached before the adapter receives the queue, so queue
            // changes reach this adapter through DownloadServiceListener.
            downloadAdapter.setDownloadQueue(downloadManager);

            // With Wi-Fi-only on, the service checks the network as soon as it connects, matching
            // what the switch does when turned on.
            if (Prefs.isDownloadWifiOnly()) {
                serviceBinder.checkNetworkState();
            }
            updateDownloadButton();
        }
    }

    // 只有一个存储目录时直接确认下载位置；
    // 否则先判断当前下载位置能否创建目录。
    void handleDownloadStorage(Download download) {
        // Example: with dirs [A, B] and a saved path starting with B, the manga's directory is
        // created under that path. If it then exists, confirmDownloadStorage follows; otherwise
        // the storage dialog opens. A saved path not starting with B goes straight to
        // confirmDownloadStorage.
        List<String> dirs = StorageLocator.getInstance().getStorageDirs();
        if (dirs.size() < 2) {
            confirmDownloadStorage(download);
        } else {
            String moreStorage = Prefs.getMoreStorage();
            if (moreStorage.startsWith(dirs.get(1))) {
                String mangaDir = DownloadPaths.getMangaDir(moreStorage, download.getMangaId());
                File file = new File(mangaDir);
                if (file != null) {
                    // The return value of mkdirs is ignored; the exists() check afterwards also
                    // accepts a directory that was already there.
                    file.mkdirs();
                    if (file.exists()) {
                        confirmDownloadStorage(download);
                    } else {
                        showStorageDialog(download);
                    }
                } else {
                    showStorageDialog(download);
                }
            } else {
                confirmDownloadStorage(download);
            }
        }
    }

    /**
     * Its choices are handled by StorageChoiceListener, which can move storage to the external
     * path and re-run confirmDownloadStorage, or open the storage preference dialog.
     */
    private void showStorageDialog(final Download download) {
        final ListDialog storageDialog = new ListDialog(context);
        storageDialog.setTitle(context.getString(R.string.dialog_download_cannot_title));
        storageDialog.setMessage(context.getString(R.string.dialog_download_cannot_msg));
        storageDialog.setItems(context.getResources().getStringArray(R.array.download_manage_options));
        storageDialog.setItemListener(new StorageChoiceListener(this, download, storageDialog));
        storageDialog.show();
    }

    /**
     * Shows exactly one dialog. When there is a single directory, or none has room, it shows the
     * warning handled by StorageDialogListener. Otherwise it offers, through
     * StorageConfirmListener, the first directory in list order whose free space is at least the
     * download's total size.
     */
    final void confirmDownloadStorage(final Download download) {
        List<String> dirs = StorageLocator.getInstance().getStorageDirs();
        // 只有一个存储目录
        if (dirs.size() < 2) {
            final ListDialog confirmDialog = new ListDialog(context);
            confirmDialog.setTitle(context.getString(R.string.dialog_download_warning_title));
            confirmDialog.setMessage(context.getString(R.string.dialog_download_warning_msg));
            confirmDialog.setItems(context.getResources().getStringArray(R.array.download_cannot_items));
            confirmDialog.setItemListener(new StorageDialogListener(this, confirmDialog));
            confirmDialog.show();
        } else {
            for (String dir : dirs) {
                // Example: with dirs [A, B], a download of size 200, 100 free on A and 500 free on
                // B, A is skipped and B is offered with the items1 labels. Had A enough room, A
                // would be offered with items2.
                if (FileUtil.getFreeSpace(dir) >= download.getTotalSize()) {
                    // 找到空间足够的目录，询问是否切换
                    final ListDialog confirmDialog = new ListDialog(context);
                    final String path = dir;
                    confirmDialog.setTitle(context.getString(R.string.dialog_download_warning_title));
                    confirmDialog.setMessage(context.getString(R.string.download_no_space));
                    if (dir.equals(dirs.get(1))) {
                        confirmDialog.setItems(context.getResources().getStringArray(R.array.download_no_space_items1));
                    } else {
                        confirmDialog.setItems(context.getResources().getStringArray(R.array.download_no_space_items2));
                    }
                    confirmDialog.setItemListener(new StorageConfirmListener(this, path, confirmDialog));
                    confirmDialog.show();
                    return;
                }
            }
            // 所有目录空间都不足
            final ListDialog confirmDialog = new ListDialog(context);
            confirmDialog.setTitle(context.getString(R.string.dialog_download_warning_title));
            confirmDialog.setMessage(context.getString(R.string.dialog_download_warning_msg));
            confirmDialog.setItems(context.getResources().getStringArray(R.array.download_cannot_items));
            confirmDialog.setItemListener(new StorageDialogListener(this, confirmDialog));
            confirmDialog.show();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clears the same references as onPause, so the controls then treat the service as
        // unbound.
        detachService();
    }

    /**
     * The queue's listener is removed before the reference is dropped, so the service's queue
     * stops calling into this fragment.
     */
    private void detachService() {
        serviceBinder = null;
        if (downloadManager != null) {
            downloadManager.setListener(null);
        }
        downloadManager = null;
    }
}
