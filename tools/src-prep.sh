#!/usr/bin/env bash
# Lays the sources that are in the build into <out> as symbolic links: <src> less the paths that the
# pom's build.pending names (one a line, relative to src/main/java: a package folder, a file or a glob).
# javac and kotlinc both compile <out>, so a pending file is neither compiled nor found on the source path.
# Usage: src-prep.sh <src dir> <out dir> <pending list>
set -euo pipefail
shopt -s globstar nullglob
SRC=$(cd "$1" && pwd); OUT=$2; PENDING=${3:-}
rm -rf "$OUT"; mkdir -p "$OUT"
cp -rs "$SRC/." "$OUT/"
cd "$OUT"
while IFS= read -r p; do
  p=$(printf '%s' "$p" | sed 's/^[[:space:]]*//; s/[[:space:]]*$//')
  [ -z "$p" ] && continue
  # shellcheck disable=SC2086
  rm -rf -- $p
done <<< "$PENDING"
find . -type d -empty -delete
echo "src-prep: $(find . -name '*.java' | wc -l) Java and $(find . -name '*.kt' | wc -l) Kotlin files in the build"
