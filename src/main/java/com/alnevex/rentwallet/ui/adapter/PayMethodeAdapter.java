/*
 * Fills the payment-channel list: each row shows an icon string in the channel's color, the
 * channel name and a marker shown only when is_default is "1". The is_default flag also holds the
 * current selection: drawing a row marked "1" records it in mCurSelectObj, and selectPostion moves
 * the "1" from that item to the clicked one and refreshes the list.
 */
package com.alnevex.rentwallet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.rentwallet.R;
import com.alnevex.rentwallet.Tool.BaseGciAdapter;
import com.alnevex.rentwallet.Tool.GciTextView;
import com.alnevex.rentwallet.http.model.pay.trade.info.ChannelInfo;

public class PayMethodeAdapter extends BaseGciAdapter<ChannelInfo>
{
	private LayoutInflater mInflater = null;
	/**
	 * The last channel seen marked "1", found while rows are drawn or set by selectPostion; it is
	 * null until one of these happens.
	 */
	private ChannelInfo mCurSelectObj = null;

	public PayMethodeAdapter( ListView mListView , Context context )
	{
		super( mListView , context );
		mInflater = LayoutInflater.from( context );
	}

	@Override
	public View getListView( int postion , View convertView , ViewGroup parent ,
			Context mContext , ChannelInfo mObj )
	{
		ViewHoder mViewHoder = null;
		// Rows are reused through the holder stored in the tag, so findViewById runs only when a
		// row is first inflated.
		if ( null == convertView )
		{
			convertView = mInflater.inflate( R.layout.item_method , null );
			mViewHoder = new ViewHoder( convertView );
			convertView.setTag( mViewHoder );
		} else
		{
			mViewHoder = (ViewHoder) convertView.getTag( );
		}
		setCellStyle( mViewHoder , mObj , mObj.icon_str , mObj.color );
		return convertView;
	}

	private void setCellStyle( ViewHoder mViewHoder , ChannelInfo mObj ,
			String strIcon , int intColor )
	{
		mViewHoder.tv_icon.setText( strIcon );
		mViewHoder.tv_icon.setTextColor( intColor );
		mViewHoder.tv_method_text.setText( mObj.inst_name );
		mViewHoder.tv_arrow_s.setVisibility( "1".equals( mObj.is_default ) ? View.VISIBLE
				: View.INVISIBLE );
		if ("1".equals( mObj.is_default )  )
		{
			mCurSelectObj = mObj;
		}
	}

	@Override
	protected void selectPostion( ChannelInfo mObj , int postion , View mClickView )
	{
		// With nothing recorded yet, the clicked item stands in as the previous one. It is set to
		// "0" and then back to "1", so it still ends up selected.
		if ( null == mCurSelectObj )
		{
			mCurSelectObj = mObj;
		}
		// Only the recorded item is cleared, so any other items in the data marked "1" keep their
		// marker.
		mCurSelectObj.is_default = "0";
		mObj.is_default = "1";
		mCurSelectObj = mObj;
		notifyDataSetChanged( );
	}

	// *************以下为内部类-*****************
	private class ViewHoder
	{
		public GciTextView tv_icon = null;// 图标
		public TextView tv_method_text = null;
		public GciTextView tv_arrow_s = null;

		public ViewHoder( View mView )
		{
			this.tv_icon = (GciTextView) mView.findViewById( R.id.tv_icon );
			this.tv_method_text = (TextView) mView.findViewById( R.id.tv_method_text );
			this.tv_arrow_s = (GciTextView) mView.findViewById( R.id.tv_arrow_s );
		}
	}

}
