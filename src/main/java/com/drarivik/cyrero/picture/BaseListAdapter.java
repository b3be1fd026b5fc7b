/*
 * Generic ListView adapter base over a List held by reference. Subclasses supply getView and use
 * the context helpers to inflate rows and resolve strings, while replaceItems swaps the contents
 * and triggers a redraw.
 */
package com.drarivik.cyrero.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> items;

	public BaseListAdapter( Context context, List<T> items ) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so no rows are shown.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem( int position ) {
		// Returns null for a missing or empty list, but a non-empty list still throws if position
		// is out of range.
		return ( items == null ) || ( items.isEmpty() ) ? null : items.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	public Context getContext() {
		return context;
	}

	public List<T> getItems() {
		return items;
	}

	protected void setItems( List<T> items ) {
		this.items = items;
	}

	/**
	 * When a list already exists it is refilled in place, so anyone else holding that list sees
	 * the new contents; only a null list is replaced by the argument.
	 */
	public void replaceItems( List<T> items ) {
		if ( this.items == null )
			setItems( items );
		else {
			this.items.clear();
			this.items.addAll( items );
		}
		notifyDataSetChanged();
	}

	protected final LayoutInflater getInflater() {
		return LayoutInflater.from( context );
	}

	protected String getString2( int resId ) {
		return this.context.getString( resId );
	}

	protected String getFormattedString( int resId, Object... formatArgs ) {
		return this.context.getString( resId, formatArgs );
	}
}
