package model;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Klasse zum Speichern von Verweisen.
 */

public class ExceptionList extends SyntaxObject {

	/**
	 * NameStructure fuer alle ExceptionLists.
	 */
	private static final NameStructure ExceptionListName = new NameStructure("EXCEPTION LIST");
	
    /**
     * Hashtable fuer die Verweise.
     */
	private Hashtable<String, UserTypeReference> data;
	
	/**
	 * Konstruktur fuer die Liste.
	 * <p>Der Name der Liste wird auf "EXCEPTION LIST" gesetzt.
	 * @param startPosition Startposition der Liste
	 * @param endPosition Endposition der Liste
	 * @param file Zugehoerige Datei
	 */
	public ExceptionList(int startPosition, int endPosition, File file) {
		super(ExceptionListName, startPosition, endPosition, file);
		data = new Hashtable<String, UserTypeReference> ();
	}

	/**
	 * Konstruktur fuer die Liste.
	 * <p>Der Name der Liste wird auf "EXCEPTION LIST" gesetzt.
	 */
	public ExceptionList() {
		super(ExceptionListName);
		data = new Hashtable<String, UserTypeReference> ();
	}

    /**
     * Modifiziert die Positionen der Verweise und verarbeitet die Veraenderung in der Behandelten Datei.
     * @param offset Bei diesem Offset wurde eine Veraenderung der Verweise vorgenommen
     * @param length Wie weit wurde veraendert?
     * @param file Zugehoerige Datei
     */
    @Override
    public void adaptToInsert(int offset, int length, File file) {
        // Adjusts this list's own range first, then every contained reference, so both stay
        // consistent after an insert.
        super.adaptToInsert(offset, length, file);
        Iterator<UserTypeReference> exceptions = iterator();
        while(exceptions.hasNext()) {
        	exceptions.next().adaptToInsert(offset,length,file);
        }
    }
	
    /**
     * Modifiziert die Positionen der Verweise und verarbeitet die Veraenderung in der Behandelten Datei.
     * @param offset Bei diesem Offset wurde eine Veraenderung der Verweise vorgenommen
     * @param length Wie weit wurde veraendert?
     * @param file Zugehoerige Datei
     */
    @Override
    public void adaptToRemove(int offset, int length, File file) {
        // Same order as for inserts, applied to removed text.
        super.adaptToRemove(offset, length, file);
        Iterator<UserTypeReference> exceptions = iterator();
        while(exceptions.hasNext()) {
        	exceptions.next().adaptToRemove(offset,length,file);
        }
    }	
	
	/**
	 * Fuegt es der Liste hinzu, aber nur, wenn es schon nicht enthalten ist.
	 * @param entry Der hinzuzufuegende Verweis
	 * @return True, wenn erfolgreich, sonst false
	 */
	public boolean add(TypeReference entry) {
		// A name already present is rejected before the cast is attempted.
		if (data.containsKey(entry.getName().toString()))
			return false;
		try {
		// Entries that are not UserTypeReference fail the cast before put(), so the table stays
		// unchanged and false is returned.
		data.put(entry.getName().getLongName(), (UserTypeReference) entry);
		}
		catch (ClassCastException cce) {
			return false;
		}
		return true;
	}
	
	/**
	 * Iterator fuer die Liste.
	 * @return Iterator fuer die Liste.
	 */
	public Iterator<UserTypeReference> iterator() {
		// Hashtable order is unspecified.
		return data.values().iterator();
	}

	/**
	 * Sucht nach einem bestimmten Verweis.
	 * @param position Startposition, wo nach dem Verweis gesucht wird.
	 * @param file Zugehoerige Datei
	 * @return Gefundener Verweis, bei keinem Ergebnis null.
	 */
	public ResultTypeReference getCurrentReference(int position, File file) {
		Iterator<UserTypeReference> excepts = iterator();
		UserTypeReference current;
		// Returns the first reference containing the position, or null when the list is empty or
		// nothing matches.
		do {
			if (!excepts.hasNext()) {
				return null;
			}
			current = excepts.next();
		} while (!current.containsPosition(position, file));
		return current;
	}

	/**
	 * Prueft, ob die Liste leer ist.
	 * @return True, falls leer, sonst false.
	 */
    public boolean isEmpty() {
        return data.isEmpty();
    }
}
