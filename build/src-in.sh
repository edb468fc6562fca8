#!/usr/bin/env bash
# Fills TARGET/src-in with links to the compiled sources: every file of src/main/java and stubs/,
# less the first-commit files still outside the build (build/outside.txt, one path a line,
# relative to src/main/java). With ALL=true only the files below the '# --- stays out' line are left out
# (to see the whole program's errors while files are still coming in).
# SKIP (optional, -Dskip=a.kt,b.kt) leaves out more files for one build.
# usage: src-in.sh BASEDIR TARGETDIR ALL [SKIP]
set -euo pipefail
base=$1; target=$2; all=${3:-false}; extra=${4:-}
out=$target/src-in
rm -rf "$out"; mkdir -p "$out"
skip=$(mktemp); trap 'rm -f "$skip"' EXIT
if [ "$all" = true ]; then sed -n '/^# --- stays out/,$p' "$base/build/outside.txt"; else cat "$base/build/outside.txt"; fi |
  { cat; echo "$extra" | tr ',' '\n'; } | grep -v '^\s*#' | sed '/^\s*$/d' | sort -u > "$skip"
for root in src/main/java stubs; do
  [ -d "$base/$root" ] || continue
  (cd "$base/$root" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) |
    { if [ "$root" = src/main/java ]; then comm -23 - "$skip"; else cat; fi; } |
    while read -r f; do mkdir -p "$out/$(dirname "$f")"; ln -s "$base/$root/$f" "$out/$f"; done
done
echo "src-in.sh: $(find "$out" -type l | wc -l) source files ($(grep -c . "$skip" || true) outside the build)"
