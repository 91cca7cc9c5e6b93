package model;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Mit dieser Klasse werden Listen von Verweisen gehalten. Sie ist hinterlegt mit einer
 * HashMap und kann einfach dazu gebraucht werden, um mit diesen Daten zu hantieren.
 */
public class ClassReferenceList extends SyntaxObject implements Iterable<ClassReference> {
    /**
     * NameStructure der Liste.
     */
    private static final NameStructure name = new NameStructure("CLASSREFERENCELIST");

    /**
     * Eigentliche Liste, die die Daten speichert.
     */
    private HashMap<String, ClassReference> data;

    /**
     * Konstruktor, der das Objekt und die HashMap initialisiert.
     * @param position Position, an der die Liste beginnt.
     * @param file Zugehoerige Datei
     */
    public ClassReferenceList(int position, File file) {
    	// Start and end both begin at the given position and widen as references are added.
    	super(name, position, position, file);
        data = new HashMap<String, ClassReference> ();
    }

    /**
     * Konstruktor, der das Objekt und eine leere HashMap initialisiert.
     */
    public ClassReferenceList() {
    	super(name);
        data = new HashMap<String, ClassReference> ();
    }

    /**
     * Konstruktor, der eine neue ClassReferenceList aus einer bestehenden HashMap erzeugt.
     * Wird benutzt fuer copy().
     * @param data Referenz auf die Hashmap, von der eine Kopie erzeugt werden soll.
     */
    private ClassReferenceList(HashMap<String, ClassReference> data) {
    	super(name);
    	// Takes the given map as its own without copying it.
    	this.data = data;
    }

    /**
     * Hinzufuegen eines Elements in die Liste. Das Element wird nicht hinzugefuegt,
     * wenn es schon im HashMap enthalten ist.
     * <p>Start- und Endposition der Liste werden in jedem Fall auf den Bereich
     * des Verweises erweitert.
     * @param classReference ClassReference, das hinzugefuegt werden soll
     * @return true, falls erfolgreich/nicht schon vorhanden, sonst false
     */
    public boolean add(ClassReference classReference) {
        // The range widens even when the reference itself is rejected as a duplicate.
        if (classReference.getStartPosition() < getStartPosition()) {
            setStartPosition(classReference.getStartPosition());
        }
        if (classReference.getEndPosition() > getEndPosition()) {
            setEndPosition(classReference.getEndPosition());
        }
        // An existing entry is never replaced, so the first reference with a given name is kept.
        if (!data.containsKey(classReference.getName().toString())) {
            data.put(classReference.getName().getLongName(), classReference);
            return true;
        }
        return false;
    }

    /**
     * Fuegt alle Element einer ClassReferenceList die HashMap an.
     * @param list Eine ClassReferenceList, die die Elemente liefert.
     * @return Diese ClassReferenceList (this)
     */
    public ClassReferenceList add(ClassReferenceList list) {
        Iterator<ClassReference> newReferences = list.iterator();
        while (newReferences.hasNext()) {
            add(newReferences.next());
        }
        return this;
    }

    /**
     * Prueft, ob die ClassReferenceList eine bestimmte Klasse beinhaltet.
     * @param name Name der Klasse, die gesucht wird.
     * @return True, falls sie da ist, sonst false.
     */
    public boolean contains(NameStructure name) {
        // Looks up by long name, the key under which add() stores entries.
        return data.containsKey(name.getLongName());
    }

    /**
     * Generiert eine Kopie der Liste, mithilfe eines privaten Konstruktors.
     * HashMaps besitzen bereits eine eigene Kopiermethode.
     * @return Eine Kopie dieser Liste.
     */
    @SuppressWarnings("unchecked")
	public ClassReferenceList copy() {
        // HashMap.clone() is shallow, so both lists share the same ClassReference objects. The
        // copy gets the name-only constructor's positions, not this list's.
        return new ClassReferenceList((HashMap) data.clone());
    }

    /**
     * Listet auf, ob die ClassReferenceList leer ist.
     * @return true, falls die Liste leer ist, sonst false.
     */
    public boolean isEmpty() {
        return data.isEmpty();
    }

    /**
     * Liefert einen Iterator fuer die HashMap der Liste.
     * @return Ein Iterator fuer alle Elemente der HashMap.
     */
    @Override
    public Iterator<ClassReference> iterator() {
        // HashMap order is unspecified, so callers needing a fixed order use sortedIterator().
        return data.values().iterator();
    }
        
    /**
     * Sucht in dieser ClassReferenceList nach einem bestimmten Verweis.
     * @param position Position, an der nach dem Verweis gesucht wird.
     * @param file Zugehoerige Datei
     * @return Den gefundenen Verweis, bei keinem Ergebnis null.
     */
    public AbstractReference getCurrentReference(int position, File file) {
        Iterator<ClassReference> classes = iterator();
        AbstractReference current;
        // Returns the first reference containing the position. With overlapping references, which
        // one is returned depends on map order.
        do {
            if (!classes.hasNext()) {
                return null;
            }
            current = classes.next();
        } while (!current.containsPosition(position, file)); 
        return current;
    }

    /**
     * Listet auf, ob die ClassReferenceList nur ein Element enthaelt.
     * @return true, falls das so ist, sonst false.
     */
    public boolean isSingleton() {
        if (data.size() == 1) {
            return true;
        }
        return false;
    }    
    
    /**
     * Waehlt einen Verweis auf eine nicht abstrakte Klasse, falls vorhanden,
     * sonst den zuletzt betrachteten Verweis.
     * @return Der gewaehlte Verweis, bei leerer Liste null.
     */
    public AbstractReference chooseConcreteIfPossible() {
        Iterator<ClassReference> candidates = data.values().iterator();
        ClassReference current;
        do {
             if (!candidates.hasNext()) {
                 return null;
             }
        	current = candidates.next();
        } while (current.getDefinition().isAbstract() && candidates.hasNext());
        return current;
    }
    
    /**
     * Liefert einen Iterator fuer die gesortete HashMap der Liste.
     * <p>Benutzt das TreeSet zum Sortieren.
     * @return Ein Iterator fuer alle Elemente der HashMap.
     */
    public Iterator<ClassReference> sortedIterator() {
        // The TreeSet orders by ClassReference's natural ordering. Elements comparing equal
        // collapse into one.
        TreeSet<ClassReference> sorted = new TreeSet<ClassReference>();
        Iterator<ClassReference> references = iterator();
        while (references.hasNext()) {
            sorted.add(references.next());
        }
        return sorted.iterator();
    }
}
