#!/usr/bin/env bash
# Copies src/main/java into $OUT, leaving out the first-commit files listed in build/not-yet-built.txt
# (one path per line, relative to the project root; '#' starts a comment).
set -euo pipefail
LIST=$BASEDIR/build/not-yet-built.txt
rm -rf "$OUT"; mkdir -p "$OUT"
# Classes of files that left the build must not linger: compile from scratch (android-res.sh puts the
# AAR classes back).
rm -rf "$TARGET/classes" "$TARGET/kotlin-classes"
cp -r "$BASEDIR/src/main/java/." "$OUT/"
[ -f "$LIST" ] || exit 0
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$LIST" | while IFS= read -r f; do
  [ -n "$f" ] && rm -f "$OUT/${f#src/main/java/}"
done
exit 0
