package priratix;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A small RNA sequence with its label, its positions on the genome and the features calculated
 * for it, kept by kernel number.
 */

public class Sequence {

	private String id;
	private String sequence;
	private int label;
	private ArrayList<Position> positions = new ArrayList<Position>();
	/**
	 * Keyed by kernel number; a second feature for the same kernel replaces the first.
	 */
	protected HashMap<Integer, Feature> featuresVect = new HashMap<Integer, Feature>();

	public Sequence(String id, String sequence, int label, Position position) {
		this.id = id;
		this.sequence = sequence;
		this.label = label;
		// Starts with one position; identical reads add theirs with addPosition.
		this.positions.add(position);
	}

	public String getId() {
		return id;
	}

	public String getSequence() {
		return sequence;
	}

	public int getLabel() {
		return label;
	}

	public ArrayList<Position> getPositions() {
		// Returns the list itself, so changes to it change this sequence.
		return positions;
	}

	public Position getPosition(int i) {
		return positions.get(i);
	}

	public int getNbPositions() {
		return positions.size();
	}

	public void addPosition(Position position) {
		positions.add(position);
	}

	/**
	 * Returns the positions on the chromosome given.
	 */
	public ArrayList<Position> getPositionsByChr(String chromosome) {
		ArrayList<Position> positionsByChr = new ArrayList<Position>();
		for (Position pos : positions) {
			if (pos.getChromosome().equals(chromosome)) {
				positionsByChr.add(pos);
			}
		}
		return positionsByChr;
	}

	/**
	 * Returns the middle of position i: its last base is start + length - 1.
	 */
	public double getMiddlePosition(int i) {
		// Example: start 100 and 10 bases span 100 to 109, giving middle 100 + 9 / 2.0 = 104.5.
		return positions.get(i).getStart() + (sequence.length() - 1) / 2.0;
	}

	/**
	 * Returns the middles of the positions on the chromosome and strand given.
	 */
	public ArrayList<Double> getMiddlesByChr(String chromosome, String strand) {
		ArrayList<Double> middles = new ArrayList<Double>();
		for (int i = 0; i < positions.size(); i++) {
			// Both chromosome and strand must match as strings.
			if (positions.get(i).getChromosome().equals(chromosome) && positions.get(i).getStrand().equals(strand)) {
				middles.add(getMiddlePosition(i));
			}
		}
		return middles;
	}

	public void addFeaturesVect(int kernel, Feature feature) {
		featuresVect.put(kernel, feature);
	}

}
