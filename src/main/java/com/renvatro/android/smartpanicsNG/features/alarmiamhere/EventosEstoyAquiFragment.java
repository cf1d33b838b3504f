package com.renvatro.android.smartpanicsNG.features.alarmiamhere;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ResponseCallback;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.iamheredetail.IamHereDetailFragment;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kd.ItemModel;
import od.EventsPresenter;

/**
 *  Lista de eventos "Estoy aquí"; al tocar un evento se abre su detalle.
 */
public class EventosEstoyAquiFragment extends Fragment {
	private static final String LOG_TAG = "EventosEstoyAquiFragment";
	private RecyclerView eventList;
	private RelativeLayout loadingView, retryView;
	private AppCompatButton retryButton;
	private CardView backButton, listCard;
	private EventAdapter adapter;
	private EventsPresenter presenter;

	public EventosEstoyAquiFragment() {
		// Required empty public constructor
	}

	private void goBack(View v) {
		getParentFragmentManager().popBackStack();
	}




	public static class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
		/**
		 * Starts as an empty list, so the list shows no rows before the first load completes.
		 */
		private List<ItemModel> events = Collections.emptyList();
		private OnEventClickListener listener;

		/**
		 * Keeps the caller's list rather than a copy and redraws every row with
		 * notifyDataSetChanged.
		 */
		public void setEvents(List<ItemModel> events) {
			this.events = events;
			notifyDataSetChanged();
		}

		@Override
		public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.row_eventos_estoy_aqui, parent, false);
			return new EventViewHolder(v);
		}

		@Override
		public void onBindViewHolder(EventViewHolder holder, int position) {
			final ItemModel item = events.get(position);

			// Locale.US fixes the digits and separators regardless of the device language; the
			// time is rendered in the device's default time zone.
			DateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);

			holder.dateText.setText(format.format(item.getDate()));
			holder.nameText.setText(item.getDisplayName());
			// R.string.text_color must hold a color string that parseColor accepts, otherwise
			// binding a row throws IllegalArgumentException.
			holder.dateText.setTextColor(Color.parseColor(holder.itemView.getContext().getString(R.string.text_color)));
			holder.nameText.setTextColor(Color.parseColor(holder.itemView.getContext().getString(R.string.text_color)));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// item is final and captured per bind, so each row reports its own event even
					// after the holder is reused.
					listener.onEventClick(item);
				}
			});
		}

		@Override
		public int getItemCount() {
			// The null guard keeps the count at zero if setEvents is given null.
			return events != null ? events.size() : 0;
		}

		public interface OnEventClickListener {
			void onEventClick(ItemModel item);
		}

		public EventAdapter(OnEventClickListener listener) {
			this.listener = listener;
		}

		public class EventViewHolder extends RecyclerView.ViewHolder {
			public TextView nameText;
			public TextView dateText;

			public EventViewHolder(View itemView) {
				super(itemView);
				dateText = itemView.findViewById(R.id.row_evento_txt_datetime);
				nameText = itemView.findViewById(R.id.row_evento_txt_name);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d(LOG_TAG, "onCreate");
		RenvaTroApplication.getInstance().saveParameterUnread(false);
		// The adapter must exist before bindViews, because bindViews attaches it to the
		// RecyclerView. The presenter must exist before loadEvents, which calls it.
		adapter = new EventAdapter(eventClickListener);

		bindViews(view);

		if (presenter != null) {
			presenter.detach();
		}
		presenter = new EventsPresenter(Schedulers.io(), AndroidSchedulers.mainThread());

		loadEvents();
	}

	EventAdapter.OnEventClickListener eventClickListener = new EventAdapter.OnEventClickListener() {
		@Override
		public void onEventClick(ItemModel item) {
			Fragment next = new IamHereDetailFragment();
			Bundle bundle = new Bundle();

			// The whole event goes in as a Parcelable, and its message, title and date text also
			// go in as separate strings, so the detail screen can read either form.
			bundle.putParcelable("EXTRA_EVENTO", item);
			bundle.putString("EXTRA_MESSAGE", item.getSmartPanics());
			bundle.putString("EXTRA_TITLE", item.getDisplayName());
			bundle.putString("EXTRA_DATE", item.getDateText());
			bundle.putBoolean("IS_NOTIF_ESTOY_AQUI", true);

			next.setArguments(bundle);

			HomeActivity.openFragmentWithBack(getParentFragmentManager(), next);
		}
	};


	protected void bindViews(View container) {

		eventList = container.findViewById(R.id.list_eventos_aqui);
		loadingView = container.findViewById(R.id.view_loading);
		retryView = container.findViewById(R.id.view_retry);
		retryButton = container.findViewById(R.id.btn_retry);
		backButton = container.findViewById(R.id.btnVolver);
		listCard = container.findViewById(R.id.cvList);

		// The back button is hidden when getParentFragmentManager().getBackStackEntryCount() returns 0 and stays visible for any other
		// value.
		if (getParentFragmentManager().getBackStackEntryCount() == 0)
			backButton.setVisibility(View.GONE);

		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Hiding the retry view first avoids showing it together with the loading view
				// that loadEvents turns on.
				retryView.setVisibility(View.GONE);
				loadEvents();
			}
		});

		eventList.setAdapter(adapter);
		backButton.setOnClickListener(v -> goBack(v));
	}

	public void loadEvents() {
		// The list card is left as it was, so after an earlier success the old rows stay visible
		// behind the loading view until the new result arrives.
		loadingView.setVisibility(View.VISIBLE);

		presenter.fetchEvents(new ResponseCallback<List<ItemModel>>() {
			@Override
			public void onError(Throwable e) {
				// onComplete is empty, so the views change only here and in onSuccess. On failure
				// the list card is hidden and the retry view is the only way to reload.
				retryView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				listCard.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(List<ItemModel> result) {
				// The result list is handed to the adapter directly; a null result shows as zero
				// rows because of the guard in getItemCount.
				adapter.setEvents(result);

				retryView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				listCard.setVisibility(View.VISIBLE);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_eventos_estoy_aqui, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.detach();
	}
}
