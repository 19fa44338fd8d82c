/*
 * Turns the command line into public fields that Main and Request read. Options come as pairs,
 * list options are split on commas, and a missing value, an unknown option or a non-numeric kernel
 * prints the usage and ends the program.
 */
package priratix;

import java.util.ArrayList;

/**
 * Reads the command line's "-name value" pairs, each option named as the field it sets.
 */

public class CmdLineParser {

	/**
	 * Null when the option is absent; a FASTA,BED pair stays one string.
	 */
	public String pathToPos;
	public String pathToNeg;
	/**
	 * Keeps the given order and any repeats; a second -kernels option appends to the first rather
	 * than replacing it.
	 */
	public ArrayList<Integer> kernels = new ArrayList<Integer>();
	public String[] kmersSelForFreq;
	public String[] kmersSelForPos;
	public String pathToCentTelo;
	public String pathToTransposons;
	public String pathToChipSeq;
	public String pathToGenome;
	public String[] pathToDataset;

	public CmdLineParser(String[] args) {
		if (args.length == 0) {
			usage();
		}
		// Steps by two because each option takes exactly one value; a value that itself begins
		// with a dash counts as missing.
		for (int i = 0; i < args.length; i += 2) {
			if (i + 1 >= args.length || args[i + 1].startsWith("-")) {
				System.out.println("missing value for option " + args[i]);
				usage();
			}
			String value = args[i + 1];
			switch (args[i]) {
			case "-pathToPos":
				pathToPos = value;
				break;
			case "-pathToNeg":
				pathToNeg = value;
				break;
			case "-kernels":
				try {
					for (String kernel : value.split(",")) {
						kernels.add(Integer.parseInt(kernel.trim()));
					}
				} catch (NumberFormatException ex) {
					System.out.println("kernels must be numbers: " + value);
					usage();
				}
				break;
			case "-kmersSelForFreq":
				// split drops trailing empty entries, so "AN,CG," gives two k-mers.
				kmersSelForFreq = value.split(",");
				break;
			case "-kmersSelForPos":
				kmersSelForPos = value.split(",");
				break;
			case "-pathToCentTelo":
				pathToCentTelo = value;
				break;
			case "-pathToTransposons":
				pathToTransposons = value;
				break;
			case "-pathToChipSeq":
				pathToChipSeq = value;
				break;
			case "-pathToGenome":
				pathToGenome = value;
				break;
			case "-pathToDataset":
				pathToDataset = value.split(",");
				break;
			default:
				System.out.println("unknown option " + args[i]);
				usage();
			}
		}
	}

	private static void usage() {
		System.out.println("usage: java -jar priratix.jar -option value ...\n"
				+ "  -pathToPos FILE[,BED]     positive set: FASTA with positions in its headers, or FASTA,BED\n"
				+ "  -pathToNeg FILE[,BED]     negative set, same layout\n"
				+ "  -kernels LIST             comma-separated kernel numbers, 0 to 14\n"
				+ "  -kmersSelForFreq LIST     comma-separated k-mers for kernels 1 and 12 (N for any base)\n"
				+ "  -kmersSelForPos LIST      comma-separated k-mers for kernel 11\n"
				+ "  -pathToCentTelo FILE      centromere/telomere table for kernel 2\n"
				+ "  -pathToTransposons FILE   transposon FASTA for kernel 4\n"
				+ "  -pathToChipSeq PREFIX     prefix of H3K9me3.bed and H3K27me3.bed for kernel 10\n"
				+ "  -pathToGenome DIR         folder of <chromosome>.fa files for kernels 5 to 9 and 14\n"
				+ "  -pathToDataset POS,NEG,FA dataset files to write");
		// Ends the process with status 1, so no caller goes on with partly set fields.
		System.exit(1);
	}

}
