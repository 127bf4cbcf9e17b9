#!/usr/bin/env bash
# Copies src/main/java into $OUT, leaving out the first-commit files listed in build/not-yet-built.txt
# (one path per line, relative to the project root; '#' starts a comment).
set -euo pipefail
LIST=$BASEDIR/build/not-yet-built.txt
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASEDIR/src/main/java/." "$OUT/"
[ -f "$LIST" ] || exit 0
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$LIST" | while IFS= read -r f; do
  [ -n "$f" ] && rm -f "$OUT/${f#src/main/java/}"
done
exit 0
