/*
 * ItemListAdapter is one ListView adapter shared by seven screens. The constructor overload that
 * is called fixes mode from 0 to 6, and every BaseAdapter override and getView switches on that
 * mode. items holds the rows: a HashMap of string columns in most modes, but plain strings in mode
 * 5, whose other columns come from static lists on SetorAreaActivity at the same index. getView
 * inflates or reuses a row through a view holder and tags each clickable view with its position.
 * It then attaches listener objects that carry this adapter and a case number. The static handlers
 * parse that tag back, copy the row's columns onto the hosting activity, and then open a dialog or
 * start the next activity.
 */
package app.collector;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvoria.ChecksActivity;
import com.welvoria.ColetaActivity;
import com.welvoria.ConsultarActivity;
import com.welvoria.InventariosActivity;
import com.welvoria.NewTypeChecksActivity;
import com.welvoria.SetorAreaActivity;
import com.welvoria.SubColetaActivity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

public final class ItemListAdapter extends BaseAdapter {
	/**
	 * Row data indexed by list position. Nothing in this class adds to it. Its size drives
	 * getCount, and its index is the position every handler reads back from a view tag. Elements
	 * are cast to HashMap in modes 0 to 4 and 6 and to String or CharSequence in mode 5, so a
	 * wrong element type fails with a ClassCastException.
	 */
	public final ArrayList items = new ArrayList();
	/**
	 * Set once by the constructor that is called: 0 Checks, 1 Coleta, 2 Consultar, 3 Inventarios,
	 * 4 NewTypeChecks, 5 SetorArea, 6 SubColeta. Every downcast of activity relies on this value
	 * matching the real screen type.
	 */
	public final int mode;
	/**
	 * Positions that getItemViewType reports as type 1. contains receives an autoboxed int, so the
	 * set must hold Integer values for a match. In mode 5 a position in this set selects the
	 * alternate row layout.
	 */
	public final TreeSet headerPositions = new TreeSet();
	/**
	 * Obtained in each constructor by asking the activity for the layout inflater system service
	 * by name.
	 */
	public final LayoutInflater inflater;
	/**
	 * Stored under the common base type. Each handler and each mode branch of getView casts it
	 * back to the concrete screen, so calling a handler that belongs to a different mode throws a
	 * ClassCastException.
	 */
	public final AppCompatActivity activity;

	/**
	 * Opens the quantity editor for a mode 4 row. It takes the position from the clicked view's
	 * tag and reads CODE, DESCRIPTION and QTYITEMS from that row. The input is prefilled with the
	 * current quantity, and the code and description are shown beside it. The tag must parse as an
	 * int and the activity must be a NewTypeChecksActivity. Unlike onColetaItemClick, a bad tag is
	 * not caught here, so the NumberFormatException propagates.
	 */
	public static void showQtyDialog(ItemListAdapter adapter, View v) {
		int pos = Integer.parseInt(v.getTag().toString());
		ArrayList items = adapter.items;
		String code = (String) ((HashMap) items.get(pos)).get("CODE");
		String description = (String) ((HashMap) items.get(pos)).get("DESCRIPTION");
		String qtyitems = (String) ((HashMap) items.get(pos)).get("QTYITEMS");
		NewTypeChecksActivity ctx = (NewTypeChecksActivity) adapter.activity;
		String title = ctx.getString(2131755366);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);

		LayoutInflater inflater = ctx.getLayoutInflater();
		// Inflated with no parent; the builder's setView attaches the layout to the dialog.
		View dialogLayout = inflater.inflate(2131427396, null);
		builder.setView(dialogLayout);

		EditText input = (EditText) dialogLayout.findViewById(2131230971);
		input.requestFocus();
		// A missing QTYITEMS value leaves the field empty, because setText with null shows
		// nothing.
		input.setText(qtyitems);

		TextView txtDesc = (TextView) dialogLayout.findViewById(2131231405);
		txtDesc.setText(description);

		TextView txtCode = (TextView) dialogLayout.findViewById(2131231387);
		txtCode.setText(code);

		// The listener gets the EditText itself rather than its current text, so whatever is typed
		// before OK is pressed is what it reads.
		builder.setPositiveButton("OK", new InsertItemListener(adapter, input, code));
		// Case 6 identifies this dialog's cancel action to the shared action listener.
		builder.setNegativeButton("Cancel", new DialogActionListener(6));
		builder.show();
	}

	/**
	 * Each constructor overload accepts one concrete screen, and the parameter's static type alone
	 * picks the mode. The seven overloads differ only in the mode number they assign. This one
	 * sets mode 0 for the checks list.
	 */
	public ItemListAdapter(ChecksActivity activity) {
		super();
		this.mode = 0;
		this.activity = (AppCompatActivity) activity;
		activity.getBaseContext();
		// The inflater comes from the activity, so inflated rows pick up that activity's theme.
		this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
	}

	/**
	 * Mode 1, the collection list. getView builds barcode rows for it and looks up scannedIds at
	 * the row's index.
	 */
	public ItemListAdapter(ColetaActivity activity) {
		super();
		this.mode = 1;
		this.activity = (AppCompatActivity) activity;
		activity.getBaseContext();
		this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
	}

	/**
	 * Mode 2, the query screen. Its rows use the same layout as mode 1, but only the plus icon is
	 * clickable.
	 */
	public ItemListAdapter(ConsultarActivity activity) {
		super();
		this.mode = 2;
		this.activity = (AppCompatActivity) activity;
		activity.getBaseContext();
		this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
	}

	/**
	 * Mode 3, the inventory list. Rows are built the same way as in mode 0, but inventory
	 * listeners are attached.
	 */
	public ItemListAdapter(InventariosActivity activity) {
		super();
		this.mode = 3;
		this.activity = (AppCompatActivity) activity;
		activity.getBaseContext();
		this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
	}

	/**
	 * Mode 4, the new-style check items with a checked icon per row.
	 */
	public ItemListAdapter(NewTypeChecksActivity activity) {
		super();
		this.mode = 4;
		this.activity = (AppCompatActivity) activity;
		activity.getBaseContext();
		this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
	}

	/**
	 * Mode 5. The items are strings, and rows are built by getSetorAreaView.
	 */
	public ItemListAdapter(SetorAreaActivity activity) {
		super();
		this.mode = 5;
		this.activity = (AppCompatActivity) activity;
		activity.getBaseContext();
		this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
	}

	/**
	 * Mode 6. getView handles it in its default branch, and buildDetailText handles it in its
	 * default case.
	 */
	public ItemListAdapter(SubColetaActivity activity) {
		super();
		this.mode = 6;
		this.activity = (AppCompatActivity) activity;
		activity.getBaseContext();
		this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
	}

	/**
	 * Opens a multiline editor for a mode 1 row's description. Editing is refused with a toast
	 * unless the activity's allowDataEdit is exactly "S". That check comes first, so no tag
	 * parsing or list access happens when editing is off.
	 */
	public static void onColetaItemClick(ItemListAdapter adapter, View v) {
		ColetaActivity target = (ColetaActivity) adapter.activity;

		if (!target.allowDataEdit.equals("S")) {
			Toast.makeText(target, target.getString(2131755199), Toast.LENGTH_LONG).show();
			return;
		}

		// an unreadable tag leaves the position at 0
		int pos = 0;
		try {
			pos = Integer.parseInt(v.getTag().toString());
		} catch (NumberFormatException e) {
			;
		}

		ArrayList items = adapter.items;
		String title = "";
		// Falls back to an empty string when DESCRIPTION is absent or is the text "null" in any
		// case. For example, "NULL" gives "" and "Box 4" gives "Box 4".
		String desc = ((HashMap) items.get(pos)).get("DESCRIPTION") != null
				&& !((String) ((HashMap) items.get(pos)).get("DESCRIPTION")).equalsIgnoreCase("null")
						? (String) ((HashMap) items.get(pos)).get("DESCRIPTION")
						: "";

		// The dialog title is only set to the label, a colon and the barcode when a real barcode
		// is present. Otherwise the title stays empty.
		if (((HashMap) items.get(pos)).get("barcode") != null
				&& !((String) ((HashMap) items.get(pos)).get("barcode")).equalsIgnoreCase("null")) {
			title = target.getString(2131755091) + ":" + (String) ((HashMap) items.get(pos)).get("barcode");
		}

		// The tag is parsed a second time with the same fallback to 0, so row always equals pos.
		int row = 0;
		try {
			row = Integer.parseInt(v.getTag().toString());
		} catch (NumberFormatException e) {
			;
		}
		// scannedIds is indexed by the same position as items, so the two lists must stay parallel
		// and equally long. selectedRowId tells the activity which stored row the edit applies to.
		target.selectedRowId = (String) target.scannedIds.get(row);

		AlertDialog.Builder builder = new AlertDialog.Builder(target);
		builder.setTitle(title);

		EditText input = new EditText(target);
		// TYPE_TEXT_FLAG_MULTI_LINE lets the description span several lines. The length filter
		// caps what the user can type at 120 characters.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		input.setText(desc);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(120) });
		builder.setView(input);
		input.requestFocus();

		// Case 1 tells the shared DialogClickListener that this dialog edits a collection row. It
		// gets the adapter and reads the input when OK is pressed.
		builder.setPositiveButton("OK", new DialogClickListener(adapter, input, 1));
		builder.setNegativeButton("Cancel", new DialogActionListener(2));

		builder.show();
	}

	/**
	 * Handles a tap on a mode 0 row. It copies the row's columns into fields of ChecksActivity,
	 * then either asks for an employee id or opens the screen that performs the check. The tag is
	 * parsed without a fallback, so a non-numeric tag throws.
	 */
	public static void onChecksItemClick(ItemListAdapter adapter, View v) {
		int idcheckmode_int = 1;
		int pos = Integer.parseInt(v.getTag().toString());
		ArrayList items = adapter.items;
		String employeecontrol = (String) ((HashMap) items.get(pos)).get("EMPLOYEECONTROL");
		ChecksActivity target = (ChecksActivity) adapter.activity;

		// The row must carry EMPLOYEECONTROL. The equals call below dereferences it, so a missing
		// value throws a NullPointerException.
		target.employeecontrol = employeecontrol;

		SharedPreferences settings = target.getSharedPreferences("MyPrefsFile3", 0);
		// Reads the stored employee id from the "MyPrefsFile3" preferences, defaulting to "". It
		// is read on every tap, before the branch.
		target.employeeId = settings.getString("employeeid", "");
		target.idoptreadcode = (String) ((HashMap) items.get(pos)).get("IDOPTREADCODE");
		target.idoptpallet = (String) ((HashMap) items.get(pos)).get("idoptpallet");
		target.checkId = (String) ((HashMap) items.get(pos)).get("IDCHECKCOUNTING");
		target.nomeInventario = (String) ((HashMap) items.get(pos)).get("DESCRIPTION");
		target.allowdataedit = (String) ((HashMap) items.get(pos)).get("allowdataedit");
		target.idoptlistmode = (String) ((HashMap) items.get(pos)).get("idoptlistmode");
		target.sourceInventory = (String) ((HashMap) items.get(pos)).get("SOURCEINVENTORY");
		target.idCheckMode = (String) ((HashMap) items.get(pos)).get("IDCHECKMODE");

		// With employee control "S", a 30-character text prompt is shown. The method returns
		// without starting any activity. The OK listener receives the activity and case 0, and the
		// cancel listener case 0.
		if (target.employeecontrol.equals("S")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(target);
			builder.setTitle(2131755204);

			EditText input = new EditText(target);
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
			builder.setView(input);
			input.requestFocus();

			builder.setPositiveButton("OK", new DialogClickListener(target, input, 0));
			builder.setNegativeButton("Cancel", new DialogActionListener(0));

			builder.show();

			return;
		}

		// an unreadable check mode keeps the default mode 1
		try {
			idcheckmode_int = Integer.parseInt(target.idCheckMode);
		} catch (NumberFormatException e) {
			;
		}
		// Only a check mode that parses to exactly 2 opens NewTypeChecksActivity. Anything else,
		// such as "1", "3" or an unparsable "x" that keeps the default 1, opens ColetaActivity.
		// Both branches send the same extras, so a new extra must be added to both.
		if (idcheckmode_int == 2) {
			Intent i = new Intent(target.getApplicationContext(), (Class) NewTypeChecksActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the target in the task come
			// forward, clearing the activities above it instead of stacking a second copy.
			i.addFlags(i.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// IDINVENTORY, IDAREA and IDSECTOR are sent as the fixed string "0" from this screen,
			// rather than taken from the row.
			i.putExtra("IDINVENTORY", "0");
			i.putExtra("IDCHECKCOUNTING", target.checkId);
			i.putExtra("IDOPTREADCODE", target.idoptreadcode);
			i.putExtra("allowdataedit", target.allowdataedit);
			i.putExtra("idoptlistmode", target.idoptlistmode);
			i.putExtra("idoptpallet", target.idoptpallet);
			String IDAREA = "0";
			String IDSECTOR = "0";

			i.putExtra("IDAREA", IDAREA);
			i.putExtra("IDSECTOR", IDSECTOR);
			// The extra key is spelled as the receiving screen reads it, so it must not be changed
			// on one side only.
			i.putExtra("trasmitidofinalizado", "N");
			i.putExtra("nome_area", target.nomeInventario);
			i.putExtra("employeecontrol", target.employeecontrol);
			i.putExtra("SOURCEINVENTORY", target.sourceInventory);
			i.putExtra("IDCHECKMODE", target.idCheckMode);
			target.startActivity(i);
		} else {
			// The ColetaActivity path receives the same keys and values as the branch above.
			Intent i = new Intent(target.getApplicationContext(), (Class) ColetaActivity.class);
			i.addFlags(i.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("IDINVENTORY", "0");
			i.putExtra("IDCHECKCOUNTING", target.checkId);
			i.putExtra("IDOPTREADCODE", target.idoptreadcode);
			i.putExtra("allowdataedit", target.allowdataedit);
			i.putExtra("idoptlistmode", target.idoptlistmode);
			i.putExtra("idoptpallet", target.idoptpallet);
			String IDAREA = "0";
			String IDSECTOR = "0";

			i.putExtra("IDAREA", IDAREA);
			i.putExtra("IDSECTOR", IDSECTOR);
			i.putExtra("trasmitidofinalizado", "N");
			i.putExtra("nome_area", target.nomeInventario);
			i.putExtra("employeecontrol", target.employeecontrol);
			i.putExtra("SOURCEINVENTORY", target.sourceInventory);
			i.putExtra("IDCHECKMODE", target.idCheckMode);
			target.startActivity(i);
		}

		// Debug trace of the values sent. The read-code option appears twice under the same label.
		Log.d("mk001 startActivity", "v_idreview:" + target.checkId + " v_opc_lerbase:"
				+ target.idoptreadcode + " nomeArea:" + target.nomeInventario + " v_opc_pallets:"
				+ target.idoptpallet + " v_opc_lerbase:" + target.idoptreadcode);
	}

	/**
	 * Works like onChecksItemClick but for an inventory row, and the next screen is
	 * SetorAreaActivity. IDINVENTORY becomes inventoryId.
	 */
	public static void onInventoryItemClick(ItemListAdapter adapter, View v) {
		// As in onChecksItemClick, the tag must parse as an int or the method throws.
		int pos = Integer.parseInt(v.getTag().toString());
		ArrayList items = adapter.items;
		// QTYITEMS is read here only to be forwarded to SetorAreaActivity. It is not stored on the
		// activity.
		String qtyItems = (String) ((HashMap) items.get(pos)).get("QTYITEMS");
		String employeecontrol = (String) ((HashMap) items.get(pos)).get("EMPLOYEECONTROL");

		InventariosActivity target = (InventariosActivity) adapter.activity;
		target.employeecontrol = employeecontrol;
		// The stored employee id is copied before the branch, so it holds the previous value even
		// when the prompt is shown.
		target.employeeId = target.getSharedPreferences("MyPrefsFile3", 0).getString("employeeid", "");
		target.idoptreadcode = (String) ((HashMap) items.get(pos)).get("IDOPTREADCODE");
		target.allowdataedit = (String) ((HashMap) items.get(pos)).get("allowdataedit");
		target.idoptlistmode = (String) ((HashMap) items.get(pos)).get("idoptlistmode");
		target.idoptpallet = (String) ((HashMap) items.get(pos)).get("idoptpallet");
		target.inventoryId = (String) ((HashMap) items.get(pos)).get("IDINVENTORY");
		target.nomeInventario = (String) ((HashMap) items.get(pos)).get("DESCRIPTION");
		// Same 30-character employee prompt as the checks screen. Case 2 routes OK and case 3
		// routes Cancel to this screen's handling, and the method returns without navigating.
		if (target.employeecontrol.equals("S")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(target);
			builder.setTitle(2131755204);

			EditText input = new EditText(target);
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
			builder.setView(input);
			input.requestFocus();

			builder.setPositiveButton("OK", new DialogClickListener(target, input, 2));
			builder.setNegativeButton("Cancel", new DialogActionListener(3));

			builder.show();
			return;
		}

		// Without employee control, the stored employee id is cleared to "" and two flags are set
		// to true before moving on.
		SharedPreferences settings = target.getSharedPreferences("MyPrefsFile3", 0);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString("employeeid", "");

		editor.putBoolean("TAG_EDIT_QTY_DISABLED", true);
		editor.putBoolean("EMPTY_AREA_DISABLED", true);

		// target.employeeId still holds the value read before the clear, so this logs the old id
		// rather than "".
		Log.d("mk007 ", " v_employeeid:" + target.employeeId);

		// apply writes the preferences to disk asynchronously but updates the in-memory copy at
		// once. The next screen therefore sees the cleared id and the flags even if it reads them
		// immediately.
		editor.apply();

		Intent i = new Intent(target.getApplicationContext(), (Class) SetorAreaActivity.class);
		i.addFlags(i.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Unlike the checks path, the real inventory id from the row is sent, and the name travels
		// under "nome_inventario" rather than "nome_area".
		i.putExtra("IDINVENTORY", target.inventoryId);
		i.putExtra("IDOPTREADCODE", target.idoptreadcode);
		i.putExtra("allowdataedit", target.allowdataedit);
		i.putExtra("idoptlistmode", target.idoptlistmode);
		i.putExtra("idoptpallet", target.idoptpallet);
		i.putExtra("nome_inventario", target.nomeInventario);
		i.putExtra("employeecontrol", target.employeecontrol);
		i.putExtra("QTYITEMS", qtyItems);

		target.startActivity(i);

		Log.d("mk001 startActivity 1",
				"v_idinventario_glob:" + target.inventoryId + " v_opc_lerbase:" + target.idoptreadcode
						+ " nomeArea:" + target.nomeInventario + " v_opc_pallets:" + target.idoptpallet
						+ " v_opc_lerbase:" + target.idoptreadcode);
	}

	/**
	 * Builds a mode 5 row. items holds only the display string. Every other column comes from
	 * static lists on SetorAreaActivity indexed by the same position, so those lists must be at
	 * least as long as items or the get calls throw. View type 1, a position in headerPositions,
	 * inflates one layout and type 0 another. Both fill the same holder fields, so the binding
	 * below works for either.
	 */
	private final View getSetorAreaView(int position, View view, ViewGroup parent) {
		int viewType = this.getItemViewType(position);
		SetorAreaActivity setorAreaActivity = (SetorAreaActivity) this.activity;
		RowViewHolder rowViewHolder;
		View rowView;
		if (view == null) {
			rowViewHolder = new RowViewHolder();
			LayoutInflater layoutInflater = this.inflater;
			if (viewType != 0) {
				// getItemViewType returns only 0 or 1, so a new layout needs both a new type there
				// and a larger getViewTypeCount.
				if (viewType != 1) {
					rowView = view;
				} else {
					rowView = layoutInflater.inflate(2131427415, null);
					rowViewHolder.tipoImgViewTrash = (ImageView) rowView.findViewById(2131231044);
					rowViewHolder.areaMovimento = (TextView) rowView.findViewById(2131231156);
					rowViewHolder.setorArea = (TextView) rowView.findViewById(2131231034);
					rowViewHolder.setorAreaVazia = (TextView) rowView.findViewById(2131231029);
					rowViewHolder.centroCusto = (TextView) rowView.findViewById(2131230902);
					rowViewHolder.subColeta = (TextView) rowView.findViewById(2131231217);
					rowViewHolder.uman = (TextView) rowView.findViewById(2131230823);
				}
			} else {
				rowView = layoutInflater.inflate(2131427416, null);
				rowViewHolder.tipoImgViewTrash = (ImageView) rowView.findViewById(2131231044);
				rowViewHolder.areaMovimento = (TextView) rowView.findViewById(2131231156);
				rowViewHolder.setorArea = (TextView) rowView.findViewById(2131231034);
				rowViewHolder.setorAreaVazia = (TextView) rowView.findViewById(2131231029);
				rowViewHolder.centroCusto = (TextView) rowView.findViewById(2131230902);
				rowViewHolder.subColeta = (TextView) rowView.findViewById(2131231217);
				rowViewHolder.uman = (TextView) rowView.findViewById(2131230823);
			}
			// Visibility of the internal id is decided only when the row is inflated. A recycled
			// row keeps the visibility it was created with.
			if (setorAreaActivity.showInternalId.equals("S")) {
				rowViewHolder.setorArea.setVisibility(View.VISIBLE);
			} else {
				rowViewHolder.setorArea.setVisibility(View.GONE);
			}
			if (rowView != null) {
				rowView.setTag(rowViewHolder);
			}
		} else {
			rowViewHolder = (RowViewHolder) view.getTag();
			rowView = view;
		}
		// The icon gives precedence to finished, then to transmitted, then to the default. For
		// example, a row flagged "S" in both lists shows the finished icon.
		if (((String) SetorAreaActivity.finishedFlags.get(position)).equals("S")) {
			rowViewHolder.tipoImgViewTrash.setImageResource(2131165316);
		} else if (((String) SetorAreaActivity.transmittedFlags.get(position)).equals("S")) {
			rowViewHolder.tipoImgViewTrash.setImageResource(2131165313);
		} else {
			rowViewHolder.tipoImgViewTrash.setImageResource(2131165301);
		}
		// A quantity sum of "N" shows the item string as the name and the raw area id. Any other
		// value shows the extended form. For example, item "12" with sum "5" shows "#12", the area
		// name, the reading and distinct-code counts, and the sum "5", each after its label.
		if (((String) SetorAreaActivity.quantitySums.get(position)).equals("N")) {
			rowViewHolder.areaMovimento.setText((CharSequence) this.items.get(position));
			rowViewHolder.setorArea.setText((CharSequence) SetorAreaActivity.areaIds.get(position));
		} else {
			rowViewHolder.setorAreaVazia.setText("#" + (String) this.items.get(position));
			rowViewHolder.areaMovimento.setText((CharSequence) SetorAreaActivity.areaNames.get(position));
			rowViewHolder.centroCusto.setText(setorAreaActivity.getString(2131755311)
					+ (String) SetorAreaActivity.readingCounts.get(position));
			rowViewHolder.subColeta.setText(setorAreaActivity.getString(2131755312)
					+ (String) SetorAreaActivity.distinctCodeCounts.get(position));
			rowViewHolder.uman.setText(setorAreaActivity.getString(2131755310)
					+ (String) SetorAreaActivity.quantitySums.get(position));
			rowViewHolder.setorArea.setText("intenal id:" + (String) SetorAreaActivity.areaIds.get(position));
		}
		// The icon's tag carries the position, which the click handler reads back. Case 3
		// identifies this icon to the shared ClickHandler.
		rowViewHolder.tipoImgViewTrash.setTag(Integer.valueOf(position));
		rowViewHolder.tipoImgViewTrash.setOnClickListener(new ClickHandler(3, this));
		return rowView;
	}

	/**
	 * Joins the row's DESCRIPTION, EXTRAINFO1 and EXTRAINFO2 with newlines, skipping any value
	 * that is absent or the text "null". Mode 2 and the default case also append a label and the
	 * IDAREA value. Mode 1 does not. The result is "" when nothing qualifies, and getView then
	 * hides the detail view. For example, DESCRIPTION "Box", EXTRAINFO1 null and EXTRAINFO2 "Red"
	 * give "Box\nRed".
	 */
	public String buildDetailText(int position) {
		switch (this.mode) {
			case 1: {
				String detail;
				if (((HashMap) items.get(position)).get("DESCRIPTION") != null
						&& !((String) ((HashMap) items.get(position)).get("DESCRIPTION")).equalsIgnoreCase("null")) {
					detail = (String) ((HashMap) items.get(position)).get("DESCRIPTION");
				} else {
					detail = "";
				}
				if (((HashMap) items.get(position)).get("EXTRAINFO1") != null
						&& !((String) ((HashMap) items.get(position)).get("EXTRAINFO1")).equalsIgnoreCase("null")) {
					// A newline is only inserted once text exists. With DESCRIPTION "null" and
					// EXTRAINFO1 "A", the result is "A" with no leading break.
					if (detail.length() > 0) {
						detail = detail.concat("\n");
					}
					detail = detail + (String) ((HashMap) items.get(position)).get("EXTRAINFO1");
				}
				if (((HashMap) items.get(position)).get("EXTRAINFO2") != null
						&& !((String) ((HashMap) items.get(position)).get("EXTRAINFO2")).equalsIgnoreCase("null")) {
					if (detail.length() > 0) {
						detail = detail.concat("\n");
					}
					detail = detail + (String) ((HashMap) items.get(position)).get("EXTRAINFO2");
				}
				return detail;
			}
			case 2: {
				String detail;
				if (((HashMap) items.get(position)).get("DESCRIPTION") != null
						&& !((String) ((HashMap) items.get(position)).get("DESCRIPTION")).equalsIgnoreCase("null")) {
					detail = (String) ((HashMap) items.get(position)).get("DESCRIPTION");
				} else {
					detail = "";
				}
				if (((HashMap) items.get(position)).get("EXTRAINFO1") != null
						&& !((String) ((HashMap) items.get(position)).get("EXTRAINFO1")).equalsIgnoreCase("null")) {
					if (detail.length() > 0) {
						detail = detail.concat("\n");
					}
					detail = detail + (String) ((HashMap) items.get(position)).get("EXTRAINFO1");
				}
				if (((HashMap) items.get(position)).get("EXTRAINFO2") != null
						&& !((String) ((HashMap) items.get(position)).get("EXTRAINFO2")).equalsIgnoreCase("null")) {
					if (detail.length() > 0) {
						detail = detail.concat("\n");
					}
					detail = detail + (String) ((HashMap) items.get(position)).get("EXTRAINFO2");
				}
				if (((HashMap) items.get(position)).get("IDAREA") != null
						&& !((String) ((HashMap) items.get(position)).get("IDAREA")).equalsIgnoreCase("null")) {
					if (detail.length() > 0) {
						detail = detail.concat("\n");
					}
					// The label string is read through the activity cast to ConsultarActivity,
					// which matches mode 2.
					detail = detail + ((ConsultarActivity) activity).getString(2131755053) + ": "
							+ (String) ((HashMap) items.get(position)).get("IDAREA");
				}
				return detail;
			}
			// Reached for every mode other than 1 and 2. getView calls it only for modes 1, 2 and
			// 6, so this is the mode 6 path.
			default: {
				String detail;
				if (((HashMap) items.get(position)).get("DESCRIPTION") != null
						&& !((String) ((HashMap) items.get(position)).get("DESCRIPTION")).equalsIgnoreCase("null")) {
					detail = (String) ((HashMap) items.get(position)).get("DESCRIPTION");
				} else {
					detail = "";
				}
				if (((HashMap) items.get(position)).get("EXTRAINFO1") != null
						&& !((String) ((HashMap) items.get(position)).get("EXTRAINFO1")).equalsIgnoreCase("null")) {
					if (detail.length() > 0) {
						detail = detail.concat("\n");
					}
					detail = detail + (String) ((HashMap) items.get(position)).get("EXTRAINFO1");
				}
				if (((HashMap) items.get(position)).get("EXTRAINFO2") != null
						&& !((String) ((HashMap) items.get(position)).get("EXTRAINFO2")).equalsIgnoreCase("null")) {
					if (detail.length() > 0) {
						detail = detail.concat("\n");
					}
					detail = detail + (String) ((HashMap) items.get(position)).get("EXTRAINFO2");
				}
				if (((HashMap) items.get(position)).get("IDAREA") != null
						&& !((String) ((HashMap) items.get(position)).get("IDAREA")).equalsIgnoreCase("null")) {
					if (detail.length() > 0) {
						detail = detail.concat("\n");
					}
					// This cast to SubColetaActivity only runs when IDAREA is present. A row
					// without an area never touches the activity here.
					detail = detail + ((SubColetaActivity) activity).getString(2131755053) + ": "
							+ (String) ((HashMap) items.get(position)).get("IDAREA");
				}
				return detail;
			}
		}
	}

	/**
	 * Returns the row view for the current mode. A non-null view is a recycled row of the same
	 * mode and view type, so its tag is the holder created when it was inflated. Each branch must
	 * rebind every field it shows, because the recycled row still carries the previous position's
	 * text.
	 */
	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		switch (mode) {
			case 0: {
				getItemViewType(position);
				ItemViewHolder holder;
				View rowView;
				// First use of this row: inflate it and cache the child views in a holder so later
				// binds skip findViewById.
				if (view == null) {
					holder = new ItemViewHolder();
					rowView = inflater.inflate(2131427418, null);
					holder.description = (TextView) rowView.findViewById(2131231157);
					holder.employeeIcon = (ImageView) rowView.findViewById(2131231170);
					holder.employeeControl = (TextView) rowView.findViewById(2131231169);
					holder.readCodeIcon = (ImageView) rowView.findViewById(2131231168);
					holder.dateInfo = (TextView) rowView.findViewById(2131230954);
					holder.readCode = (TextView) rowView.findViewById(2131231167);
					rowView.setTag(holder);
				} else {
					holder = (ItemViewHolder) view.getTag();
					rowView = view;
				}

				holder.description.setText((CharSequence) ((HashMap) items.get(position)).get("DESCRIPTION"));
				holder.dateInfo.setText((CharSequence) ((HashMap) items.get(position)).get("DATEINFO"));
				holder.readCode.setText((CharSequence) ((HashMap) items.get(position)).get("IDOPTREADCODE"));
				holder.employeeControl.setText((CharSequence) ((HashMap) items.get(position)).get("EMPLOYEECONTROL"));
				// The employee icon is visible only when the control column reads exactly "S".
				if (holder.employeeControl.getText().equals("S")) {
					holder.employeeIcon.setVisibility(View.VISIBLE);
				} else {
					holder.employeeIcon.setVisibility(View.GONE);
				}
				// opc_lerbase_img holds a drawable resource id written as a decimal string. A
				// missing or non-numeric value throws while the row is being drawn.
				holder.readCodeIcon.setImageResource(
						Integer.parseInt((String) ((HashMap) items.get(position)).get("opc_lerbase_img")));
				// These position tags are what the click handlers parse. A tap on an untagged view
				// has no position to read.
				holder.readCodeIcon.setTag(Integer.valueOf(position));
				holder.description.setTag(Integer.valueOf(position));
				holder.dateInfo.setTag(Integer.valueOf(position));
				// A new listener is created on every bind. Each carries this adapter and a case
				// number telling it which part of the row was tapped.
				holder.employeeIcon.setOnClickListener(new ChecksClickListener(this, 0));
				holder.readCodeIcon.setOnClickListener(new ChecksClickListener(this, 1));
				holder.description.setOnClickListener(new ChecksClickListener(this, 2));
				holder.dateInfo.setOnClickListener(new ChecksClickListener(this, 3));
				return rowView;
			}
			case 1: {
				ColetaViewHolder holder;
				View rowView;
				if (view == null) {
					holder = new ColetaViewHolder();

					// Modes 1, 2 and 6 inflate the same row layout and share the ColetaViewHolder
					// shape.
					rowView = inflater.inflate(2131427417, null);
					holder.barcodeText = (TextView) rowView.findViewById(2131231387);
					holder.qtdText = (TextView) rowView.findViewById(2131231406);
					holder.detailText = (TextView) rowView.findViewById(2131231405);
					holder.infoText = (TextView) rowView.findViewById(2131231394);
					holder.palletsText = (TextView) rowView.findViewById(2131231404);
					holder.palletLabel = (TextView) rowView.findViewById(2131230871);
					holder.rowText = (TextView) rowView.findViewById(2131231390);
					holder.rowLabel = (TextView) rowView.findViewById(2131230869);
					holder.cellText = (TextView) rowView.findViewById(2131231388);
					holder.cellLabel = (TextView) rowView.findViewById(2131230868);
					holder.rowIdText = (TextView) rowView.findViewById(2131231255);
					holder.plusIcon = (ImageView) rowView.findViewById(2131231045);
					holder.rowContainer = (LinearLayout) rowView.findViewById(2131231192);
					rowView.setTag(holder);
				} else {
					holder = (ColetaViewHolder) view.getTag();
					rowView = view;
				}

				holder.qtdText.setText((CharSequence) ((HashMap) items.get(position)).get("qtd"));

				String detail = buildDetailText(position);
				if (detail.length() > 0) {
					holder.detailText.setText(detail);
					holder.detailText.setVisibility(View.VISIBLE);
				} else {
					holder.detailText.setVisibility(View.GONE);
				}

				ColetaActivity target = (ColetaActivity) activity;
				// this account stores several fields in the barcode, separated by ';'
				if (target.v_idaccount == 11279) {
					// The barcode is split on ";". Part 0 becomes the barcode text, and later
					// parts become info lines in reverse order. String.split drops trailing empty
					// parts, so "A;B;;" yields 2 parts, not 4.
					String[] parts = ((String) ((HashMap) items.get(position)).get("barcode")).split(";");

					String inforExtra = "";
					// Exactly 11 parts are shown with labels. The switch on the same length enters
					// at case 11 and falls through every case down to 2, appending fields 10 down
					// to 1.
					if (parts.length == 11) {
						String[] strInfo = {
								"Hostname: ",
								"Controle Norvex: ",
								"Nome: ",
								"Matricula: ",
								"Login: ",
								"Marca Modelo: ",
								"Serial: ",
								"Empresa Contratante: ",
								"Permissao Sair: ",
								"Numero Contrato: ",
								"Validade Contrato: "
						};

						switch (parts.length) {
							case 11: {
								inforExtra = inforExtra + strInfo[10] + parts[10] + "\n";
							}

							case 10:
								inforExtra = inforExtra + strInfo[9] + parts[9] + "\n";
							case 9:
								inforExtra = inforExtra + strInfo[8] + parts[8] + "\n";
							case 8:
								inforExtra = inforExtra + strInfo[7] + parts[7] + "\n";
							case 7:
								inforExtra = inforExtra + strInfo[6] + parts[6] + "\n";
							case 6:
								inforExtra = inforExtra + strInfo[5] + parts[5] + "\n";
							case 5:
								inforExtra = inforExtra + strInfo[4] + parts[4] + "\n";
							case 4:
								inforExtra = inforExtra + strInfo[3] + parts[3] + "\n";
							case 3:
								inforExtra = inforExtra + strInfo[2] + parts[2] + "\n";
							case 2: {
								inforExtra = inforExtra + strInfo[1] + parts[1];
							}
						}
					} else if (parts.length == 7) {
						String[] strInfo = {
								"Hostname: ",
								"Serial: ",
								"CAF do Ativo: ",
								"Modelo: ",
								"Centro de Custo: ",
								"Localização: ",
								"Galpão: "
						};

						switch (parts.length) {
							case 7:
								inforExtra = inforExtra + strInfo[6] + parts[6] + "\n";
							case 6:
								inforExtra = inforExtra + strInfo[5] + parts[5] + "\n";
							case 5:
								inforExtra = inforExtra + strInfo[4] + parts[4] + "\n";
							case 4:
								inforExtra = inforExtra + strInfo[3] + parts[3] + "\n";
							case 3:
								inforExtra = inforExtra + strInfo[2] + parts[2] + "\n";

							case 2: {
								inforExtra = inforExtra + strInfo[1] + parts[1];
							}
						}
					} else {
						// Any other count uses no labels. "X;Y;Z" gives barcode "X" and info
						// "Z\nY". One part adds nothing, and more than 11 parts match no case, so
						// the info is empty.
						switch (parts.length) {
							case 11: {
								inforExtra = inforExtra + parts[10] + "\n";
							}

							case 10:
								inforExtra = inforExtra + parts[9] + "\n";
							case 9:
								inforExtra = inforExtra + parts[8] + "\n";
							case 8:
								inforExtra = inforExtra + parts[7] + "\n";
							case 7:
								inforExtra = inforExtra + parts[6] + "\n";
							case 6:
								inforExtra = inforExtra + parts[5] + "\n";
							case 5:
								inforExtra = inforExtra + parts[4] + "\n";
							case 4:
								inforExtra = inforExtra + parts[3] + "\n";
							case 3:
								inforExtra = inforExtra + parts[2] + "\n";
							case 2: {
								inforExtra = inforExtra + parts[1];
							}
						}
					}

					// A barcode made only of separators, such as ";;", splits into zero parts, so
					// the raw barcode is shown instead.
					if (parts.length > 0) {
						holder.barcodeText.setText(parts[0]);
					} else {
						holder.barcodeText.setText((CharSequence) ((HashMap) items.get(position)).get("barcode"));
					}

					// infoextra is appended after the split fields, on a new line only when some
					// field text came before it.
					if (((HashMap) items.get(position)).get("infoextra") != null
							&& !((String) ((HashMap) items.get(position)).get("infoextra")).equalsIgnoreCase("null")) {
						if (inforExtra.length() > 0) {
							inforExtra = inforExtra.concat("\n");
						}
						inforExtra = inforExtra + (String) ((HashMap) items.get(position)).get("infoextra");
					}

					if (inforExtra.length() > 0) {
						holder.infoText.setText(inforExtra);
						holder.infoText.setVisibility(View.VISIBLE);
					} else {
						holder.infoText.setVisibility(View.GONE);
					}
				} else {
					holder.barcodeText.setText((CharSequence) ((HashMap) items.get(position)).get("barcode"));

					if (((HashMap) items.get(position)).get("infoextra") != null) {
						if (!((String) ((HashMap) items.get(position)).get("infoextra")).equalsIgnoreCase("null")) {
							holder.infoText.setText((CharSequence) ((HashMap) items.get(position)).get("infoextra"));
							holder.infoText.setVisibility(View.VISIBLE);
						} else {
							holder.infoText.setVisibility(View.GONE);
						}
					} else {
						holder.infoText.setVisibility(View.GONE);
					}
				}

				// A pallet option of "2" shows the pallet count only. "3" shows pallets, row and
				// cell. Any other value hides all six pallet, row and cell views. Missing or
				// "null" counts display "0".
				if (target.palletOption.equals("2")) {

					if (((HashMap) items.get(position)).get("qtdpallets") != null) {
						if (!((String) ((HashMap) items.get(position)).get("qtdpallets")).equalsIgnoreCase("null")) {
							holder.palletsText.setText((CharSequence) ((HashMap) items.get(position)).get("qtdpallets"));
						} else {
							holder.palletsText.setText("0");
						}
					} else {
						holder.palletsText.setText("0");
					}

					holder.rowText.setVisibility(View.GONE);
					holder.rowLabel.setVisibility(View.GONE);

					holder.cellText.setVisibility(View.GONE);
					holder.cellLabel.setVisibility(View.GONE);
				} else if (target.palletOption.equals("3")) {

					if (((HashMap) items.get(position)).get("qtdpallets") != null) {
						if (!((String) ((HashMap) items.get(position)).get("qtdpallets")).equalsIgnoreCase("null")) {
							holder.palletsText.setText((CharSequence) ((HashMap) items.get(position)).get("qtdpallets"));
						} else {
							holder.palletsText.setText("0");
						}
					} else {
						holder.palletsText.setText("0");
					}

					if (((HashMap) items.get(position)).get("qtyrow") != null) {
						if (!((String) ((HashMap) items.get(position)).get("qtyrow")).equalsIgnoreCase("null")) {
							holder.rowText.setText((CharSequence) ((HashMap) items.get(position)).get("qtyrow"));
						} else {
							holder.rowText.setText("0");
						}
					} else {
						holder.rowText.setText("0");
					}

					if (((HashMap) items.get(position)).get("qtycell") != null) {
						if (!((String) ((HashMap) items.get(position)).get("qtycell")).equalsIgnoreCase("null")) {
							holder.cellText.setText((CharSequence) ((HashMap) items.get(position)).get("qtycell"));
						} else {
							holder.cellText.setText("0");
						}
					} else {
						holder.cellText.setText("0");
					}
				} else {
					holder.palletsText.setVisibility(View.GONE);
					holder.palletLabel.setVisibility(View.GONE);

					holder.rowText.setVisibility(View.GONE);
					holder.rowLabel.setVisibility(View.GONE);

					holder.cellText.setVisibility(View.GONE);
					holder.cellLabel.setVisibility(View.GONE);
				}

				// scannedIds must stay parallel to items, as in onColetaItemClick.
				holder.rowIdText.setText((CharSequence) target.scannedIds.get(position));

				// Every view in the row carries the position, so a tap anywhere on it resolves to
				// the same row.
				holder.plusIcon.setTag(Integer.valueOf(position));
				holder.barcodeText.setTag(Integer.valueOf(position));
				holder.qtdText.setTag(Integer.valueOf(position));
				holder.detailText.setTag(Integer.valueOf(position));
				holder.infoText.setTag(Integer.valueOf(position));
				holder.palletsText.setTag(Integer.valueOf(position));
				holder.palletLabel.setTag(Integer.valueOf(position));
				holder.rowText.setTag(Integer.valueOf(position));
				holder.rowLabel.setTag(Integer.valueOf(position));
				holder.cellText.setTag(Integer.valueOf(position));
				holder.cellLabel.setTag(Integer.valueOf(position));
				holder.rowContainer.setTag(Integer.valueOf(position));

				// Each view gets its own case number, 0 to 11, which tells the listener which part
				// of the row was tapped.
				holder.qtdText.setOnClickListener(new ColetaRowClickListener(this, 5));
				holder.detailText.setOnClickListener(new ColetaRowClickListener(this, 6));
				holder.infoText.setOnClickListener(new ColetaRowClickListener(this, 7));
				holder.palletsText.setOnClickListener(new ColetaRowClickListener(this, 8));
				holder.palletLabel.setOnClickListener(new ColetaRowClickListener(this, 9));
				holder.rowText.setOnClickListener(new ColetaRowClickListener(this, 10));
				holder.rowLabel.setOnClickListener(new ColetaRowClickListener(this, 11));
				holder.cellText.setOnClickListener(new ColetaRowClickListener(this, 0));
				holder.cellLabel.setOnClickListener(new ColetaRowClickListener(this, 1));
				holder.barcodeText.setOnClickListener(new ColetaRowClickListener(this, 2));
				holder.rowContainer.setOnClickListener(new ColetaRowClickListener(this, 3));
				holder.plusIcon.setOnClickListener(new ColetaRowClickListener(this, 4));
				return rowView;
			}
			// Mode 2 binds the same fields as mode 1, but without the per-account barcode split:
			// the barcode is shown whole.
			case 2: {
				ColetaViewHolder holder;
				View rowView;
				if (view == null) {
					holder = new ColetaViewHolder();
					rowView = inflater.inflate(2131427417, null);
					holder.barcodeText = (TextView) rowView.findViewById(2131231387);
					holder.qtdText = (TextView) rowView.findViewById(2131231406);
					holder.detailText = (TextView) rowView.findViewById(2131231405);
					holder.infoText = (TextView) rowView.findViewById(2131231394);
					holder.palletsText = (TextView) rowView.findViewById(2131231404);
					holder.rowIdText = (TextView) rowView.findViewById(2131231255);
					holder.plusIcon = (ImageView) rowView.findViewById(2131231045);
					holder.palletLabel = (TextView) rowView.findViewById(2131230871);
					holder.rowText = (TextView) rowView.findViewById(2131231390);
					holder.rowLabel = (TextView) rowView.findViewById(2131230869);
					holder.cellText = (TextView) rowView.findViewById(2131231388);
					holder.cellLabel = (TextView) rowView.findViewById(2131230868);
					rowView.setTag(holder);
				} else {
					holder = (ColetaViewHolder) view.getTag();
					rowView = view;
				}

				holder.qtdText.setText((CharSequence) ((HashMap) items.get(position)).get("qtd"));

				holder.barcodeText.setText((CharSequence) ((HashMap) items.get(position)).get("barcode"));

				String details = buildDetailText(position);

				if (details.length() > 0) {
					holder.detailText.setText(details);
					holder.detailText.setVisibility(View.VISIBLE);
				} else {
					holder.detailText.setVisibility(View.GONE);
				}

				if (((HashMap) items.get(position)).get("infoextra") != null) {
					if (!((String) ((HashMap) items.get(position)).get("infoextra")).equalsIgnoreCase("null")) {
						holder.infoText.setText((CharSequence) ((HashMap) items.get(position)).get("infoextra"));
						holder.infoText.setVisibility(View.VISIBLE);
					} else {
						holder.infoText.setVisibility(View.GONE);
					}
				} else {
					holder.infoText.setVisibility(View.GONE);
				}

				ConsultarActivity target = (ConsultarActivity) activity;
				// The pallet option comes from the query activity's optPalletId and has the same
				// "2" and "3" meanings as in mode 1.
				if (target.optPalletId.equals("2")) {

					if (((HashMap) items.get(position)).get("qtdpallets") != null) {
						if (!((String) ((HashMap) items.get(position)).get("qtdpallets")).equalsIgnoreCase("null")) {
							holder.palletsText.setText((CharSequence) ((HashMap) items.get(position)).get("qtdpallets"));
						} else {
							holder.palletsText.setText("0");
						}
					} else {
						holder.palletsText.setText("0");
					}

					holder.rowText.setVisibility(View.GONE);
					holder.rowLabel.setVisibility(View.GONE);

					holder.cellText.setVisibility(View.GONE);
					holder.cellLabel.setVisibility(View.GONE);
				} else if (target.optPalletId.equals("3")) {

					if (((HashMap) items.get(position)).get("qtdpallets") != null) {
						if (!((String) ((HashMap) items.get(position)).get("qtdpallets")).equalsIgnoreCase("null")) {
							holder.palletsText.setText((CharSequence) ((HashMap) items.get(position)).get("qtdpallets"));
						} else {
							holder.palletsText.setText("0");
						}
					} else {
						holder.palletsText.setText("0");
					}

					if (((HashMap) items.get(position)).get("qtyrow") != null) {
						if (!((String) ((HashMap) items.get(position)).get("qtyrow")).equalsIgnoreCase("null")) {
							holder.rowText.setText((CharSequence) ((HashMap) items.get(position)).get("qtyrow"));
						} else {
							holder.rowText.setText("0");
						}
					} else {
						holder.rowText.setText("0");
					}

					if (((HashMap) items.get(position)).get("qtycell") != null) {
						if (!((String) ((HashMap) items.get(position)).get("qtycell")).equalsIgnoreCase("null")) {
							holder.cellText.setText((CharSequence) ((HashMap) items.get(position)).get("qtycell"));
						} else {
							holder.cellText.setText("0");
						}
					} else {
						holder.cellText.setText("0");
					}
				} else {
					holder.palletsText.setVisibility(View.GONE);
					holder.palletLabel.setVisibility(View.GONE);
					holder.rowText.setVisibility(View.GONE);
					holder.rowLabel.setVisibility(View.GONE);
					holder.cellText.setVisibility(View.GONE);
					holder.cellLabel.setVisibility(View.GONE);
				}

				// Row ids come from the query activity's rowIds, which must stay parallel to
				// items.
				holder.rowIdText.setText((CharSequence) target.rowIds.get(position));
				holder.plusIcon.setTag(Integer.valueOf(position));

				// Only the plus icon is tagged and clickable here. Case 1 identifies it to the
				// shared ClickHandler.
				holder.plusIcon.setOnClickListener(new ClickHandler(1, this));

				return rowView;
			}
			// Same row layout and binding as mode 0. Only the listener class differs, so taps
			// reach inventory handling instead of checks.
			case 3: {
				getItemViewType(position);
				ItemViewHolder holder;
				View rowView;
				if (view == null) {
					holder = new ItemViewHolder();
					rowView = inflater.inflate(2131427418, null);
					holder.description = (TextView) rowView.findViewById(2131231157);
					holder.readCodeIcon = (ImageView) rowView.findViewById(2131231168);
					holder.dateInfo = (TextView) rowView.findViewById(2131230954);
					holder.readCode = (TextView) rowView.findViewById(2131231167);
					holder.employeeIcon = (ImageView) rowView.findViewById(2131231170);
					holder.employeeControl = (TextView) rowView.findViewById(2131231169);
					rowView.setTag(holder);
				} else {
					holder = (ItemViewHolder) view.getTag();
					rowView = view;
				}

				holder.description.setText((CharSequence) ((HashMap) items.get(position)).get("DESCRIPTION"));
				holder.dateInfo.setText((CharSequence) ((HashMap) items.get(position)).get("DATEINFO"));
				holder.readCode.setText((CharSequence) ((HashMap) items.get(position)).get("IDOPTREADCODE"));
				holder.employeeControl.setText((CharSequence) ((HashMap) items.get(position)).get("EMPLOYEECONTROL"));
				if (holder.employeeControl.getText().equals("S")) {
					holder.employeeIcon.setVisibility(View.VISIBLE);
				} else {
					holder.employeeIcon.setVisibility(View.GONE);
				}
				holder.readCodeIcon.setImageResource(
						Integer.parseInt((String) ((HashMap) items.get(position)).get("opc_lerbase_img")));
				holder.readCodeIcon.setTag(Integer.valueOf(position));
				holder.description.setTag(Integer.valueOf(position));
				holder.dateInfo.setTag(Integer.valueOf(position));
				holder.employeeIcon.setOnClickListener(new InventoryClickListener(this, 0));
				holder.readCodeIcon.setOnClickListener(new InventoryClickListener(this, 1));
				holder.description.setOnClickListener(new InventoryClickListener(this, 2));
				holder.dateInfo.setOnClickListener(new InventoryClickListener(this, 3));
				return rowView;
			}
			// Mode 4 rows show code, quantity, description, the two extra infos and a checked
			// icon.
			case 4: {
				CheckItemViewHolder holder;
				View rowView;
				if (view == null) {
					holder = new CheckItemViewHolder();
					rowView = inflater.inflate(2131427419, null);
					holder.codeText = (TextView) rowView.findViewById(2131231387);
					holder.qtdText = (TextView) rowView.findViewById(2131231406);
					holder.descriptionText = (TextView) rowView.findViewById(2131231405);
					holder.extraInfo1Text = (TextView) rowView.findViewById(2131231395);
					holder.extraInfo2Text = (TextView) rowView.findViewById(2131231396);
					holder.checkIcon = (ImageView) rowView.findViewById(2131231043);
					rowView.setTag(holder);
				} else {
					holder = (CheckItemViewHolder) view.getTag();
					rowView = view;
				}

				holder.codeText.setText((CharSequence) ((HashMap) items.get(position)).get("CODE"));

				holder.qtdText.setText((CharSequence) ((HashMap) items.get(position)).get("QTYITEMS"));

				holder.descriptionText.setText((CharSequence) ((HashMap) items.get(position)).get("DESCRIPTION"));

				holder.extraInfo1Text.setText((CharSequence) ((HashMap) items.get(position)).get("EXTRAINFO1"));

				holder.extraInfo2Text.setText((CharSequence) ((HashMap) items.get(position)).get("EXTRAINFO2"));

				// The view is hidden before the check, so a recycled row that showed extra info
				// for an earlier position does not keep showing it.
				holder.extraInfo1Text.setVisibility(View.GONE);

				if (((HashMap) items.get(position)).get("EXTRAINFO1") != null
						&& !((String) ((HashMap) items.get(position)).get("EXTRAINFO1")).equalsIgnoreCase("null")) {
					holder.extraInfo1Text.setText((CharSequence) ((HashMap) items.get(position)).get("EXTRAINFO1"));
					holder.extraInfo1Text.setVisibility(View.VISIBLE);
				}

				holder.extraInfo2Text.setVisibility(View.GONE);

				if (((HashMap) items.get(position)).get("EXTRAINFO2") != null
						&& !((String) ((HashMap) items.get(position)).get("EXTRAINFO2")).equalsIgnoreCase("null")) {
					holder.extraInfo2Text.setText((CharSequence) ((HashMap) items.get(position)).get("EXTRAINFO2"));
					holder.extraInfo2Text.setVisibility(View.VISIBLE);
				}

				holder.codeText.setTag(Integer.valueOf(position));
				holder.qtdText.setTag(Integer.valueOf(position));
				holder.descriptionText.setTag(Integer.valueOf(position));
				holder.extraInfo1Text.setTag(Integer.valueOf(position));
				holder.extraInfo2Text.setTag(Integer.valueOf(position));
				holder.checkIcon.setTag(Integer.valueOf(position));

				// CHECKED must be present. "1" selects one icon, and any other value selects the
				// other.
				if (((String) ((HashMap) items.get(position)).get("CHECKED")).equals("1")) {
					holder.checkIcon.setImageResource(2131165317);
				} else {
					holder.checkIcon.setImageResource(2131165333);
				}

				// Case numbers 0 to 5 identify which of the six tagged views was tapped.
				holder.codeText.setOnClickListener(new CheckItemClickListener(this, 0));
				holder.qtdText.setOnClickListener(new CheckItemClickListener(this, 1));
				holder.descriptionText.setOnClickListener(new CheckItemClickListener(this, 2));
				holder.extraInfo1Text.setOnClickListener(new CheckItemClickListener(this, 3));
				holder.extraInfo2Text.setOnClickListener(new CheckItemClickListener(this, 4));
				holder.checkIcon.setOnClickListener(new CheckItemClickListener(this, 5));
				return rowView;
			}
			// Mode 5 has its own layouts and data source, so it is built separately.
			case 5: {
				return getSetorAreaView(position, view, parent);
			}
			// Mode 6. The pallet, row and cell views are always hidden here, whatever the
			// activity's settings.
			default: {
				ColetaViewHolder holder;
				View rowView;
				if (view == null) {
					holder = new ColetaViewHolder();
					rowView = inflater.inflate(2131427417, null);
					holder.barcodeText = (TextView) rowView.findViewById(2131231387);
					holder.qtdText = (TextView) rowView.findViewById(2131231406);
					holder.detailText = (TextView) rowView.findViewById(2131231405);
					holder.infoText = (TextView) rowView.findViewById(2131231394);
					holder.palletsText = (TextView) rowView.findViewById(2131231404);
					holder.rowIdText = (TextView) rowView.findViewById(2131231255);
					holder.plusIcon = (ImageView) rowView.findViewById(2131231045);
					holder.palletLabel = (TextView) rowView.findViewById(2131230871);
					holder.rowText = (TextView) rowView.findViewById(2131231390);
					holder.rowLabel = (TextView) rowView.findViewById(2131230869);
					holder.cellText = (TextView) rowView.findViewById(2131231388);
					holder.cellLabel = (TextView) rowView.findViewById(2131230868);
					rowView.setTag(holder);
				} else {
					holder = (ColetaViewHolder) view.getTag();
					rowView = view;
				}

				holder.qtdText.setText((CharSequence) ((HashMap) items.get(position)).get("qtd"));

				holder.barcodeText.setText((CharSequence) ((HashMap) items.get(position)).get("barcode"));

				String details = buildDetailText(position);

				if (details.length() > 0) {
					holder.detailText.setText(details);
					holder.detailText.setVisibility(View.VISIBLE);
				} else {
					holder.detailText.setVisibility(View.GONE);
				}

				if (((HashMap) items.get(position)).get("infoextra") != null) {
					if (!((String) ((HashMap) items.get(position)).get("infoextra")).equalsIgnoreCase("null")) {
						holder.infoText.setText((CharSequence) ((HashMap) items.get(position)).get("infoextra"));
						holder.infoText.setVisibility(View.VISIBLE);
					} else {
						holder.infoText.setVisibility(View.GONE);
					}
				} else {
					holder.infoText.setVisibility(View.GONE);
				}

				holder.palletsText.setVisibility(View.GONE);
				holder.palletLabel.setVisibility(View.GONE);
				holder.rowText.setVisibility(View.GONE);
				holder.rowLabel.setVisibility(View.GONE);
				holder.cellText.setVisibility(View.GONE);
				holder.cellLabel.setVisibility(View.GONE);

				// Row ids come from SubColetaActivity.rowIndexes, which must stay parallel to items.
				holder.rowIdText.setText((CharSequence) ((SubColetaActivity) this.activity).rowIndexes.get(position));
				holder.plusIcon.setTag(Integer.valueOf(position));
				// Case 4 identifies this screen's plus icon to the shared ClickHandler.
				holder.plusIcon.setOnClickListener(new ClickHandler(4, this));
				return rowView;
			}
		}
	}

	/**
	 * ListView keeps one recycle pool per view type and needs every value from getItemViewType to
	 * be below this count. Types are 0 or 1 in every mode, so 2 covers them all.
	 */
	@Override
	public final int getViewTypeCount() {
		switch (mode) {
			case 0: {
				return 2;
			}
			case 1: {
				return 2;
			}
			case 2: {
				return 2;
			}
			case 3: {
				return 2;
			}
			case 4: {
				return 2;
			}
			case 5: {
				return 2;
			}
			case 6: {
				return 2;
			}
		}

		return 2;
	}

	/**
	 * Type 1 for positions listed in headerPositions and 0 otherwise, the same in every mode.
	 * getSetorAreaView uses it to pick the layout, and ListView uses it to keep recycled rows of
	 * the two types apart.
	 */
	@Override
	public final int getItemViewType(int pos) {
		switch (mode) {
			case 0: {
				return this.headerPositions.contains(pos) ? 1 : 0;
			}
			case 1: {
				return this.headerPositions.contains(pos) ? 1 : 0;
			}
			case 2: {
				return this.headerPositions.contains(pos) ? 1 : 0;
			}
			case 3: {
				return this.headerPositions.contains(pos) ? 1 : 0;
			}
			case 4: {
				return this.headerPositions.contains(pos) ? 1 : 0;
			}
			case 5: {
				return this.headerPositions.contains(pos) ? 1 : 0;
			}
			case 6: {
				return this.headerPositions.contains(pos) ? 1 : 0;
			}
		}

		return this.headerPositions.contains(pos) ? 1 : 0;
	}

	/**
	 * Row count is the size of items in every mode. Lists read beside it, such as scannedIds or
	 * the static SetorAreaActivity lists, must be at least this long.
	 */
	@Override
	public final int getCount() {
		switch (mode) {
			case 0: {
				return this.items.size();
			}
			case 1: {
				return this.items.size();
			}
			case 2: {
				return this.items.size();
			}
			case 3: {
				return this.items.size();
			}
			case 4: {
				return this.items.size();
			}
			case 5: {
				return this.items.size();
			}
			case 6: {
				return this.items.size();
			}
		}
		return this.items.size();
	}

	/**
	 * Returns the raw element. Mode 5 casts it to String and all other modes to HashMap, so
	 * callers must cast the result by mode.
	 */
	@Override
	public final Object getItem(int pos) {
		switch (mode) {
			case 0: {
				return (HashMap) this.items.get(pos);
			}
			case 1: {
				return (HashMap) this.items.get(pos);
			}
			case 2: {
				return (HashMap) this.items.get(pos);
			}
			case 3: {
				return (HashMap) this.items.get(pos);
			}
			case 4: {
				return (HashMap) this.items.get(pos);
			}
			case 5: {
				return (String) this.items.get(pos);
			}
			case 6: {
				return (HashMap) this.items.get(pos);
			}
		}

		return (HashMap) this.items.get(pos);
	}

	/**
	 * The position doubles as the id. Ids are therefore not stable, and they shift whenever items
	 * is reordered or an earlier row is removed.
	 */
	@Override
	public final long getItemId(int pos) {
		switch (mode) {
			case 0: {
				return (long) pos;
			}
			case 1: {
				return (long) pos;
			}
			case 2: {
				return (long) pos;
			}
			case 3: {
				return (long) pos;
			}
			case 4: {
				return (long) pos;
			}
			case 5: {
				return (long) pos;
			}
			case 6: {
				return (long) pos;
			}
		}
		return (long) pos;
	}

}
