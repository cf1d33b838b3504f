/*
 * Parses text such as "[f1] [u1] c1 [f2] [u2] c2" into Observation objects holding fecha, usuario
 * and comentario. A ']' followed by a space but not by '[' marks the end of a user. From there the
 * parser reads the comment forward, then walks back to the user and date brackets.
 */
package app.observations;

import com.renvatro.android.smartpanicsNG.domain.awcc.Observation;

import java.util.ArrayList;
import java.util.List;

public class ObservationParser {

	public static List<Observation> parse(String contenido) {

		List<Observation> observaciones = new ArrayList<>();

		Observation observation = new Observation();

		// A ']' in the last two characters is bounds-checked before charAt(i + 1) or charAt(i + 2).
		for (int i = 0; i < contenido.length(); i++) {

			char currentChar = contenido.charAt(i);

			//borders
			if (currentChar != ']' || i + 1 >= contenido.length() || contenido.charAt(i + 1) != ' '
					|| (i + 2 < contenido.length() && contenido.charAt(i + 2) == '[')){
				continue;
			}

			//find comentario
			int iOfComentario = i + 2;
			int iOfNextObs = contenido.length();
			for (int j = iOfComentario; j < contenido.length(); j++) {
				if (contenido.charAt(j) == '['){
					// j - 1 drops the space before the next '['. With no later '[', the comment
					// runs to the end.
					iOfNextObs = j - 1;
					break;
				}
			}
			String comment = contenido.substring(iOfComentario, iOfNextObs);
			observation.setComentario(comment);

			//find user
			int iOfUser = i - 1;
			while (contenido.charAt(iOfUser) != '[') {
				iOfUser--;
			}
			iOfUser++;
			String user = contenido.substring(iOfUser, i);
			observation.setUsuario(user);

			//find fecha
			int iOfFechaEnd = iOfUser - 3;
			int iOfFecha = iOfFechaEnd;
			while (contenido.charAt(iOfFecha) != '[') {
				iOfFecha--;
			}
			iOfFecha++;
			String fecha = contenido.substring(iOfFecha, iOfFechaEnd);
			observation.setFecha(fecha);
			observaciones.add(observation);
			observation = new Observation();

		}

		return observaciones;
	}

}
