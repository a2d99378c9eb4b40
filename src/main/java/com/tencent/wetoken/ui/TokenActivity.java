/*
 * Shows the user's token cards as horizontal pages, one per TokenBase from AccountManager, and
 * lists each card's TokenGenerators through an AccountListAdapter. onCreate sizes an icon cache
 * and builds the pages, and may also start an AccountInfoRequest whose replies come back through
 * onMessage: -103 rebuilds the pages and -104 deletes the selected rows. loadCards rebuilds the
 * whole screen and fills listViews and scrollViews in page order, so currentPage indexes them,
 * cardList and the pager's children alike. Edit mode is left through exitEditMode or the back key,
 * which share editing, selectedPositions and the delete bar with deleteSelected.
 */
package com.tencent.wetoken.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.PassuApplication;
import com.tencent.wetoken.R;
import com.tencent.wetoken.token.TokenBase;
import com.tencent.wetoken.token.TokenGenerator;
import com.tencent.wetoken.location.Logger;
import com.tencent.wetoken.log.DeviceUtils;
import com.tencent.wetoken.net.AccountInfoRequest;
import com.tencent.wetoken.ui.base.CodeLineView;
import com.tencent.wetoken.ui.base.ExpandListView;
import com.tencent.wetoken.ui.base.ObservableScrollView;
import com.tencent.wetoken.ui.base.ScrollLayout;
import com.tencent.wetoken.ui.base.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class TokenActivity extends HandlerActivity{

	/**
	 * Pager holding one inflated account_list view per card, in the same order as cardList.
	 */
	ScrollLayout scrollLayout;

	/**
	 * Page indicator dots, one per card, built only when there are two or more cards.
	 */
	ImageView[] pointViews;
	/**
	 * Index of the page on screen, used across cardList, listViews and the pager's children.
	 */
	int currentPage;
	/**
	 * True when there is only one card; then no dots are shown and the card fills the page.
	 */
	boolean singleCard;
	View deleteLayout;
	TextView deleteButton;

	/**
	 * Adapter positions of rows ticked for deletion; read by deleteSelected and cleared whenever
	 * edit mode ends.
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	
	/**
	 * While true, the back key leaves edit mode instead of the activity.
	 */
	boolean editing;
	boolean resetFlag = true;
	
	Bitmap myIconBitmap, addIconBitmap;
	boolean destroyed;
	/**
	 * Icon bitmaps keyed by icon URL, sized in onCreate.
	 */
	private LruCache bitmapCache;
	private Handler handler = new TokenRefreshHandler(this);
	/**
	 * One ExpandListView per page; cleared before each rebuild so lookups by currentPage stay
	 * aligned with the pages.
	 */
	List listViews = new ArrayList();
	List scrollViews = new ArrayList();
	List  cardList;
	boolean hasDeleted;
	Paint textPaint = new Paint();

	ScrollView scrollView;

	boolean pendingFlag;
	

	/**
	 * The progress dialog is dismissed for every successful reply before the code picks the
	 * action.
	 */
	@Override
	public void onMessage(Message message) {

		dismissDialog();

		if (message.what == -103) {
			reload();
		}else if(message.what == -104) {
			deleteSelected();
		}

	}
	/**
	 * Only a failed -104 reply shows a dialog, with the text of message.obj; other failures just
	 * close the progress dialog.
	 */
	@Override
	public void onMessageError(Message message) {
		dismissDialog();
		if(message.what == -104) {
			showBaseUserDialogBtn(R.string.alert_button, message.obj.toString(), this.getString(R.string.comfig_btn), null, null);
		}
    }


	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title);
		titleBar.setOnTitleClickListener(new TokenTitleClickListener(this));
		
		// The bitmaps are kept in fields so setTitleButtons can put them back after hiding them.
		myIconBitmap = DeviceUtils.loadBitmapResource(this, R.drawable.ic_my);
		addIconBitmap = DeviceUtils.loadBitmapResource(this, R.drawable.ic_add);

		titleBar.setLeftIcon(addIconBitmap, addIconBitmap);
		titleBar.setRightIcon(myIconBitmap, myIconBitmap);
		titleBar.refresh();

	}
	
	/**
	 * Passing nulls hides both title icons, as done while deleting; true restores the add and my
	 * icons.
	 */
	void setTitleButtons(boolean isVisible) {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title);
		if(!isVisible) {
			titleBar.setLeftIcon(null, null);
			titleBar.setRightIcon(null, null);
		} else {
			titleBar.setLeftIcon(addIconBitmap, addIconBitmap);
			titleBar.setRightIcon(myIconBitmap, myIconBitmap);
		}
		titleBar.refresh();
	}
	


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// Use 1/10th of the available memory for this memory cache.
		int cacheSize = (int) Runtime.getRuntime().maxMemory() / 10;
		if (bitmapCache == null)
			bitmapCache = new TokenBitmapCache(this, cacheSize);
		// Two thirds of the screen width, e.g. 1080 px gives 720.
		pageWidth = (int) (2.0f * PassuApplication.screenWidth / 3.0f);
		destroyed = false;
		boolean isReload = getIntent().getBooleanExtra("reload", false);
		Logger.debug("reload" + isReload);
		// Without the "reload" extra the account request is started and the pages are built at
		// once from the data on hand; its -103 reply rebuilds them.
		if (isReload) {
			reload();
		} else {
			Logger.debug("connectToServer");
			showProDialog(this, this.getString(R.string.progress_doing),
					AccountInfoRequest.obtain(requestHandler).getClass()
							.getName());
			AccountInfoRequest.obtain(requestHandler).execute();
			reload();
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Message 100 goes to the refresh handler rather than being handled here directly.
	 */
	final void sendRefresh() {
		handler.sendEmptyMessage(100);
	}

	/**
	 * A back key press is consumed: it leaves edit mode if editing, else calls exit(). Other keys
	 * use the default dispatch, and an exception leaves the event reported as handled.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		try {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					if(editing) {
						exitEditMode();
						return ret;
					}
					exit();
					return ret;
				}
			}
			ret = super.dispatchKeyEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * Returns the current page to normal: every generator gets setDigits(2) and is enabled, the
	 * edit button, code line and countdown row return, and the complete button hides.
	 */
	final void exitEditMode() {
		View view = scrollLayout.getChildAt(currentPage);
		TokenBase token = (TokenBase) cardList.get(currentPage);
    			ArrayList list = token.getGenerators();
    			if(view == null || token == null || list == null) {
    				return;
    			}
    			
    			for (int i = 0; i < list.size(); i++) {
    				TokenGenerator tg = (TokenGenerator) list.get(i);
    				tg.setDigits(2);
    				tg.setEnabled(true);
    			}
    			// A fresh adapter is set, and refreshList empties its checked items so no row
    			// stays ticked.
    			refreshList(new AccountListAdapter(this, token.getGenerators()));
    			Logger.debug("notifyDataSetChanged");
    			

    			(view.findViewById(R.id.edit)).setVisibility(View.VISIBLE);
    			Logger.debug("editVISIBLE");
    			 (view.findViewById(R.id.codeline)).setVisibility(View.VISIBLE);
    				 (view.findViewById(R.id.subtext)).setVisibility(View.VISIBLE);
    			
    			 (view.findViewById(R.id.complete)).setVisibility(View.GONE);
    			
    			
    			Logger.debug("editingfalse");
    			editing = false;
    			// Paging between cards was blocked while editing.
    			scrollLayout.scrollEnabled = true;
    			selectedPositions.clear();
    			resetFlag = true;
    			deleteLayout.setVisibility(View.GONE);
    			// With several cards the dots come back; with one card the card layout gets full
    			// size and zero margins again.
    			if(!singleCard) {
    	    			LinearLayout ll = (LinearLayout) findViewById(R.id.pointlayout);
    	    			if (ll != null)
    	    				ll.setVisibility(View.VISIBLE);
    			} else {

    				View lv = view.findViewById(R.id.cardlayout);
				RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				    params.topMargin = 0;
				    params.bottomMargin = 0;
				    params.leftMargin = 0;
				    params.rightMargin = 0;
				    lv.setLayoutParams(params);
    			}
			setTitleButtons(true);
	}
	private int pageWidth;

	private void initScrollLayout() {
		scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		scrollLayout.setOnPageSelectedListener(new TokenPageSelectedListener(this));
	}


	
	/**
	 * Selected rows are gathered by position before any removal, since removing first would shift
	 * later positions: with positions 0 and 2 in three rows, removing row 0 first would move old
	 * row 2 to position 1.
	 */
	private void deleteSelected() {
		AccountListAdapter adapter = (AccountListAdapter) ((ExpandListView) listViews.get(currentPage)).getAdapter();
		
		ArrayList delList = new ArrayList();
		for (int i = 0; i < selectedPositions.size(); i++) {
			Logger.debug("position" + selectedPositions.get(i));
			TokenGenerator g = (TokenGenerator) adapter.getItem(selectedPositions.get(i));
			delList.add(g);
		}
		
		for (int i = 0; i < delList.size(); i++) {
			TokenGenerator g = (TokenGenerator) delList.get(i);
			Logger.debug("getSeq" + g.getTokenId());
			Logger.debug("getname" + g.getMark());
			AccountManager.getInstance().removeGenerator(g);
			adapter.removeItem(g); 
		}

		hasDeleted = true;
		deleteButton.setTextColor(this.getResources().getColor(R.color.delete_text_color));
		// An emptied page makes the code step back one page (never below 0), leave edit mode and
		// rebuild every page from AccountManager after refreshCards.
		if (adapter.getCount() == 0) {
			currentPage--;
			if(currentPage < 0) {
				currentPage =0;
			} 
			
			scrollLayout.removeAllViews();
			
			deleteLayout.setVisibility(View.GONE);
			setTitleButtons(true);
			editing = false;
			scrollLayout.scrollEnabled = true;
			selectedPositions.clear();
			AccountManager.getInstance().refreshCards();
			loadCards();
		} else {
			refreshList(adapter);
		}
		selectedPositions.clear();
	}
	
	/**
	 * Checked items are cleared before the adapter is set on the current page's list.
	 */
	private void refreshList(AccountListAdapter newAdapter) {
		newAdapter.checkedItems.clear();
		((ExpandListView)listViews.get(currentPage)).setAdapter(newAdapter);
	}
	
	private void initDeleteViews() {
		deleteLayout = findViewById(R.id.deletelayoutout);
		deleteButton = (TextView) findViewById(R.id.deleteout);
		deleteButton.setOnClickListener(new TokenCopyClickListener(this));
	}
	
	/**
	 * Inflates one page, wires its edit and complete buttons, starts its countdown, loads its icon
	 * and appends it to the pager. The token needs at least one generator, since get(0) is read
	 * for logging.
	 */
	private void initCardLayout(TokenBase token, boolean singleCard) {
		Logger.debug("initCardLayout" + token.getGenerators().size());
		Logger.debug("initCardLayout" + token.getIconUrl());
		Logger.debug("initCardLayout" + token.getName());
		Logger.debug("initCardLayout" + token.getAppId());
		Logger.debug("initCardLayout" + ((TokenGenerator) token.getGenerators().get(0)).getMark());
		Logger.debug("initCardLayout" + ((TokenGenerator) token.getGenerators().get(0)).getTokens());
		this.singleCard = singleCard; 
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.account_list, null);
		final ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.cardlayout);

		// The delete views are found in the activity's content, so each page binds the same delete
		// bar again.
		initDeleteViews();

		CodeLineView codeLine = new CodeLineView(this);
		ImageView codeLineView = (ImageView) view.findViewById(R.id.codeline);
		codeLineView.setBackgroundDrawable(codeLine);
		codeLine.active = true;
		codeLine.invalidateSelf();

		final View editLayout = view.findViewById(R.id.subtext);

		final TextView completeButton = (TextView) view.findViewById(R.id.complete);
		completeButton.setVisibility(View.GONE);
		final TextView countDownTime = (TextView) view.findViewById(R.id.subtextcenter);

		final ExpandListView listView = (ExpandListView) view.findViewById(R.id.accountlist);
		listView.setFocusable(false);
		listView.setAdapter(new AccountListAdapter(this, token.getGenerators()));
		ImageButton edit = (ImageButton) view.findViewById(R.id.edit);

		edit.setOnClickListener(new TokenEditClickListener(this, token, edit, editLayout, codeLineView, completeButton, view, listView));
		completeButton.setOnClickListener(new TokenSaveClickListener(this,  token));
		// Added in the same order as the pager's children so index currentPage reaches this page's
		// list.
		listViews.add(listView);
		scrollViews.add(scrollView); 
		
		countDownTime.post(new TokenCountdownTask(this,  countDownTime)); // 开始计数器
		
		TextView textid = (TextView) view.findViewById(R.id.textid);
		ImageView iconid = (ImageView) view.findViewById(R.id.iconid);
		
		// When a cached bitmap is shown the tag is empty; while a load is pending the tag holds
		// the icon URL.
		if (token.getIconUrl() != null && token.getIconUrl().length() != 0) {
			// A cached icon is shown at once; otherwise the tag holds the URL and IconLoadTask
			// fetches it.
			Bitmap bitmap = getCachedBitmap(token.getIconUrl());
			if (bitmap != null) {
				iconid.setTag("");
				iconid.setImageBitmap(bitmap);
			} else {
				iconid.setTag(token.getIconUrl());
				new IconLoadTask(this).execute(token.getIconUrl());
			}
		}

		if (token.getName() != null ) {
			textid.setText(token.getName());
			textid.setVisibility(View.VISIBLE);
		}else {
			textid.setVisibility(View.GONE);
		}

		if (singleCard) {
			codeLine.fillWidth();
			View cardlayout = view.findViewById(R.id.cardlayout);
			RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
		    params.topMargin = 0;
		    params.bottomMargin = 0;
		    params.leftMargin = 0;
		    params.rightMargin = 0;
		    cardlayout.setLayoutParams(params);
		}
		// Setting the current page after each add keeps the pager on currentPage while pages are
		// appended.
		scrollLayout.addView(view);

		scrollLayout.setCurrentPage(currentPage);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listViews.clear();
		scrollViews.clear();
		destroyed = true;
		this.myIconBitmap = null;
		this.addIconBitmap = null;
	}

	/**
	 * setContentView replaces the whole view tree on each call, so the title bar, pager and dots
	 * are found and wired again. A null token list leaves the screen unchanged; an empty one shows
	 * the empty page with only the title bar.
	 */
	private void loadCards() {
		cardList = AccountManager.getInstance().getTokenList();
		if(cardList != null) {
			Logger.debug("sitepages.size()" + cardList.size());
			setContentView(R.layout.token);
	
			if (cardList.size() > 1) {
				initTitleBar();
				initScrollLayout();
				scrollViews.clear();
				listViews.clear();
				scrollLayout.removeAllViews();
				for (int i = 0; i < cardList.size(); i++) {
					initCardLayout((TokenBase) cardList.get(i), false);
				}
				initPoints(cardList.size());
			} else if (cardList.size() == 1){
				initTitleBar();
				initScrollLayout();
				scrollViews.clear();
				listViews.clear();
				scrollLayout.removeAllViews();
				initCardLayout((TokenBase) cardList.get(0), true);
				initPoints(cardList.size());
			} else if (cardList.size() == 0) {
				setContentView(R.layout.empty_page);
				initTitleBar();
			}
		}

	}

	/**
	 * reload activity
	 */
	private void reload() {
		loadCards();
	}

	/**
	 * Builds 8 dp dots with 5 dp side margins; the first uses the points drawable and the rest
	 * point. A count below 2 leaves the container empty.
	 */
	private void initPoints(int count) {
		Logger.debug("initpoints");
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pointlayout);
		linearLayout.removeAllViews();
		if (count < 2)
			return;
		pointViews = new ImageView[count];
		for (int i = 0; i < count; i++) {
			pointViews[i] = new ImageView(this);
			if (i == 0)
				pointViews[i].setBackgroundResource(R.drawable.points);
			else
				pointViews[i].setBackgroundResource(R.drawable.point);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new RelativeLayout.LayoutParams(
							dpToPx(8), dpToPx(8)));
			params.leftMargin = dpToPx(5);
			params.rightMargin = dpToPx(5);
			linearLayout.addView(pointViews[i], params);
		}

	}

	/**
	 * Converts with the app's display density and truncates, e.g. 8 dp at density 2.0 gives 16 px.
	 */
	public static int dpToPx(int dp) {
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, PassuApplication.getInstance().getResources().getDisplayMetrics());
	}


	/**
	 * Grows a prefix one character at a time and measures it with a default Paint; once its width
	 * reaches 100 px, the prefix plus "…" is returned, keeping the character that crossed the
	 * limit. Text that never reaches 100 px, or empty text, comes back unchanged.
	 */
	public String ellipsize(String input) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			sb.append(input.substring(i, i + 1));
			textPaint = new Paint();
			Rect bounds = new Rect();
			textPaint.getTextBounds(sb.toString(), 0, sb.toString().length(), bounds);
			if (bounds.width() < 100) {
				continue;
			} else {
				sb.append("…");
				input = sb.toString();
				break;
			}

		}
		return input;

	}

	/**
	 * The first bitmap stored for a key is kept; later ones for the same key are ignored.
	 */
	public void cacheBitmap(String key, Bitmap bitmap) {
		if (getCachedBitmap(key) == null) {
			bitmapCache.put(key, bitmap);
		}
	}

	public Bitmap getCachedBitmap(String key) {
		return (Bitmap) bitmapCache.get(key);
	}

	/**
	 * Returns null when the image cannot be read.
	 */
	Bitmap loadBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(PassuApplication.getInstance().getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
