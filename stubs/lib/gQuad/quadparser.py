#!/usr/bin/env python3
# Stand-in for quadparser, which no package registry here serves; put the real tool here in its
# place. Reads the FASTA file given with --fasta and prints one tab-separated line for each
# G-quadruplex motif: at least four runs of three or more G joined by loops of 1 to 7 bases on
# the + strand, the same with C runs on the - strand. Columns: sequence name, 0-based start, end,
# length, number of runs, strand, motif.
import re
import sys

MOTIFS = {'+': re.compile(r'(?:G{3,}[ACGTN]{1,7}){3,}G{3,}'),
          '-': re.compile(r'(?:C{3,}[ACGTN]{1,7}){3,}C{3,}')}


def read_fasta(path):
    name, seqs = None, {}
    with open(path) as fasta:
        for line in fasta:
            line = line.strip()
            if line.startswith('>'):
                name = line[1:].split()[0] if len(line) > 1 else ''
                seqs[name] = []
            elif name is not None:
                seqs[name].append(line.upper())
    return {name: ''.join(parts) for name, parts in seqs.items()}


def main():
    if len(sys.argv) != 3 or sys.argv[1] != '--fasta':
        sys.exit('usage: quadparser.py --fasta FILE')
    for name, seq in read_fasta(sys.argv[2]).items():
        for strand, motif in MOTIFS.items():
            run = strand == '+' and 'GGG' or 'CCC'
            for found in motif.finditer(seq):
                runs = len(re.findall(run[0] + '{3,}', found.group()))
                print('\t'.join([name, str(found.start()), str(found.end()), str(len(found.group())),
                                 str(runs), strand, found.group()]))


if __name__ == '__main__':
    main()
