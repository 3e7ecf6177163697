/*
 * Binds a list of banking history entries to list rows and lets at most one row at a time show an
 * extra detail section. Each row's child views are looked up once and kept in a holder stored as
 * the view's tag, so a recycled row skips those lookups. Whether an entry's detail section shows
 * depends only on its isExpandedRowView flag. openOrCloseExpandedView flips those flags, tracks
 * the open row in prevOpenedRow, and rebinds through getView. The adapter holds the caller's list
 * directly, so any change to that list or its flags shows on the next bind.
 */
package com.ellebex.net.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellebex.net.R;
import com.ellebex.net.custom.AutofitTextView;
import com.ellebex.net.datamng.BankingHistoryData;
import com.ellebex.net.lang.LanguageManager;

import java.util.ArrayList;

public class BankingHistoryAdapter extends BaseAdapter{
	
	
	private Context context;
	
	/**
	 * The constructor always replaces this empty list with its argument, so every other method
	 * reads the caller's list.
	 */
	private ArrayList<BankingHistoryData> mBankingHistoryData = new ArrayList<BankingHistoryData>();
	
	/**
	 * One holder is made per inflated row and kept in that row's tag, so a recycled row needs no
	 * findViewById calls.
	 */
	private class Holder{
		
		public AutofitTextView depositTitle;
		public AutofitTextView statusTitle;
		public AutofitTextView transactionIDTitle;
		public AutofitTextView methodTitle;
		public TextView transactionID;
		public TextView deposit;
		public TextView status;
		public TextView method;
		public LinearLayout extendedView;
		public AutofitTextView date;
		public TextView bottomTransactionIDTitle;
		public TextView bottomTransactionTypeTitle;
		public TextView bottomCardTypeTitle;
		public TextView bottomAmountTitle;
		public TextView bottomTransactionID;
		public TextView bottomTransactionType;
		public TextView bottomCardType;
		public TextView bottomAmount;
		
	}
	
	/**
	 * These label texts are read from LanguageManager once, when each adapter is created, so a
	 * later language change shows only in a new adapter.
	 */
	private String mMethod = LanguageManager.getLanguageStringValue("Method");
	private String mDeposit = LanguageManager.getLanguageStringValue("deposit");
	private String mWithdrawal = LanguageManager.getLanguageStringValue("BankingHistoryWithdrawal");
	private String mStatus = LanguageManager.getLanguageStringValue("status");
	private String mTransactionID = LanguageManager.getLanguageStringValue("TransactionId");
	private String mAmount = LanguageManager.getLanguageStringValue("Amount");
	private String mTransactionType = LanguageManager.getLanguageStringValue("TransactionType");
	private String mCardType = LanguageManager.getLanguageStringValue("Cardtype");
	
	/**
	 * -1 means no row is expanded.
	 */
	protected int prevOpenedRow = -1;
	

	
	public BankingHistoryAdapter(Context ctx, ArrayList<BankingHistoryData> bankingHistoryData){
		context = ctx;
		mBankingHistoryData = bankingHistoryData;

	}
	
	@Override
	public int getCount() {
		return mBankingHistoryData.size();
	}

	@Override
	public Object getItem(int pos) {
		return mBankingHistoryData.get(pos);

	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so an entry's id changes when entries are inserted or
		// removed before it.
		return pos;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Holder holder;
		
		// Only a newly inflated row does the lookups and sets the fixed label texts. A recycled
		// row already carries them, so only the per-entry values further down are set on every
		// bind.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.banking_history_list_row_layout , null, false);
			holder = new Holder();			
			
			holder.extendedView = v.findViewById(R.id.extendedRowView);
			holder.methodTitle = v.findViewById(R.id.methodTitleView);
			holder.depositTitle = v.findViewById(R.id.depositTitleView);
			holder.statusTitle = v.findViewById(R.id.statusTitleView);
			holder.transactionIDTitle = v.findViewById(R.id.transactionIDTitleView);
			holder.date = v.findViewById(R.id.expDateAndTime1);
			
			holder.methodTitle.setText(mMethod);
			holder.statusTitle.setText(mStatus);
			holder.transactionIDTitle.setText(mTransactionID);
			
			
			holder.transactionID = v.findViewById(R.id.transactionID);
			holder.deposit = v.findViewById(R.id.deposit);
			holder.status = v.findViewById(R.id.status);
			holder.method = v.findViewById(R.id.method);
			
			
			
			holder.bottomTransactionIDTitle = v.findViewById(R.id.bottomTransIDTitle);
			holder.bottomTransactionTypeTitle = v.findViewById(R.id.bottomTransTypeTitle);
			holder.bottomCardTypeTitle = v.findViewById(R.id.bottomCardTypeTitle);
			holder.bottomAmountTitle = v.findViewById(R.id.bottomAmountTitle);

			holder.bottomTransactionIDTitle.setText(mTransactionID);
			holder.bottomTransactionTypeTitle.setText(mTransactionType);
			holder.bottomCardTypeTitle.setText(mCardType);
			holder.bottomAmountTitle.setText(mAmount);
			
			holder.bottomTransactionID = v.findViewById(R.id.bottomTransID);
			holder.bottomTransactionType = v.findViewById(R.id.bottomTransType);
			holder.bottomCardType = v.findViewById(R.id.bottomCardType);
			holder.bottomAmount = v.findViewById(R.id.bottomAmount);

			
			v.setTag(holder);
			
			
		}else{
			// A recycled view must come from this adapter's layout, because its tag is cast to
			// Holder.
			holder = (Holder)v.getTag();
		}
		
		
		BankingHistoryData bank = mBankingHistoryData.get(position);
		
		// Both branches are needed, since a recycled view may still show the detail section from
		// the entry it displayed before.
		if(bank.isExpandedRowView){
			holder.extendedView.setVisibility(View.VISIBLE);
		}else{
			holder.extendedView.setVisibility(View.GONE);
		}
		
		// the title depends on the row's type, so it is set on every bind
		holder.depositTitle.setText(mBankingHistoryData.get(position).getType());
		
		// The sign and the amount are joined with no space, so the sign "$" and the amount "10.50"
		// give "$10.50". The same text fills both the main amount and the detail amount.
		String amount = mBankingHistoryData.get(position).getCurrencySign()+mBankingHistoryData.get(position).getAmount();
		holder.transactionID.setText( mBankingHistoryData.get(position).getTransactionId() );
		holder.deposit.setText(amount);
		holder.status.setText( mBankingHistoryData.get(position).getStatus() );
		// An empty cleared-by value shows the word Default instead of leaving the method blank.
		holder.method.setText( mBankingHistoryData.get(position).getClearedBy().isEmpty() ? "Default" : mBankingHistoryData.get(position).getClearedBy());
		holder.date.setText(mBankingHistoryData.get(position).getRequestTime());
		
		holder.bottomTransactionID.setText(mBankingHistoryData.get(position).getTransactionId());
		holder.bottomTransactionType.setText(mBankingHistoryData.get(position).getType());
		// The card type field shows the same fixed text for every entry rather than a value taken
		// from the entry.
		holder.bottomCardType.setText("XXXX");
		holder.bottomAmount.setText(amount);		
		
		
		
		return v;
	}
	
	
	public void updateList(ArrayList<BankingHistoryData> data){
		// The held list is emptied in place before the reference is swapped, unless the caller
		// passes that same list back. The constructor keeps the caller's list itself, so the caller
		// sees it emptied too.
		if (mBankingHistoryData != data)
			mBankingHistoryData.clear();
		mBankingHistoryData = data;
	}
	
	/**
	 * Toggles one row's expanded state and keeps at most one row expanded. The tapped row is
	 * rebound by passing its view back into getView; the parent argument is unused there, so null
	 * is accepted.
	 */
	public void openOrCloseExpandedView(int rowId, View view){
		// The row must be within the list. With five entries, rowId 5 fails 4 >= 5, so nothing
		// changes.
		if((mBankingHistoryData.size() -1)  >= rowId){
			if(mBankingHistoryData.get(rowId).isExpandedRowView){
				mBankingHistoryData.get(rowId).isExpandedRowView = false;
				// Closing the open row leaves no row open, so the next tap on any row has no
				// previous row to close.
				prevOpenedRow = -1;
				
				getView(rowId, view, null);
				
			}else{
				// The previous row is closed only if it is still within the list, because the list
				// may have been shortened or replaced since that row was opened.
				if( (prevOpenedRow != -1) && ((mBankingHistoryData.size() -1) >= prevOpenedRow)){
					mBankingHistoryData.get(prevOpenedRow).isExpandedRowView = false;
					// Its view may show another row by now, so every shown row is bound again.
					notifyDataSetChanged();
				}
				
				mBankingHistoryData.get(rowId).isExpandedRowView = true;
				prevOpenedRow = rowId;
				
				// The tapped row's view is rebound at once with its new flag. When no other row
				// was open, notifyDataSetChanged does not run, so this call is the only rebind.
				getView(rowId, view, null);
			}
			
		}
		
	}
	
}
