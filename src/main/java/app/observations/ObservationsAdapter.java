/*
 * Shows a list of Observation objects in a RecyclerView, one row per item. onCreateViewHolder
 * inflates the observaciones_evento_item layout, and the holder looks up its three text views
 * once. onBindViewHolder then only copies fecha, usuario and comentario from the item at the given
 * position into them.
 */
package app.observations;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.Observation;

import java.util.List;

public class ObservationsAdapter extends RecyclerView.Adapter<ObservationsAdapter.ObservationHolder> {

	private List<Observation> observations;

	/**
	 * The list is kept by reference, so changes the caller makes to it show up only after the
	 * adapter is notified.
	 */
	public ObservationsAdapter(List<Observation> observations) {
		this.observations = observations;
	}

	@Override
	public int getItemCount() {
		return observations.size();
	}

	@Override
	public void onBindViewHolder(ObservationHolder holder, int position) {
		holder.fechaView.setText(this.observations.get(position).getFecha());
		holder.usuarioView.setText(this.observations.get(position).getUsuario());
		holder.comentarioView.setText(this.observations.get(position).getComentario());
	}

	@Override
	public ObservationHolder onCreateViewHolder(ViewGroup parentViewGroup, int type) {
		// Inflating with attachToRoot false lets the RecyclerView add the row itself, while the
		// parent still supplies the layout parameters.
		View itemView = LayoutInflater.from(parentViewGroup.getContext())
				.inflate(R.layout.observaciones_evento_item, parentViewGroup, false);
		return new ObservationHolder(itemView);
	}

	public class ObservationHolder extends RecyclerView.ViewHolder {

		private TextView fechaView;

		private TextView usuarioView;

		private TextView comentarioView;

		public ObservationHolder(View itemView) {
			super(itemView);
			this.fechaView = itemView.findViewById(R.id.observaciones_fecha);
			this.usuarioView = itemView.findViewById(R.id.observaciones_usuario);
			this.comentarioView = itemView.findViewById(R.id.observaciones_comentario);
		}

	}

}
