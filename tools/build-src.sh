#!/usr/bin/env bash
# Called by Maven (phase initialize). Lays out target/build-src, the one source root that kotlinc and javac
# compile: every file of src/main/java and of the stand-ins' roots in stubs/ (all but stubs/backend, which
# is a test source root), as symbolic links, less the files that pending.txt lists (files come into
# the build as they compile). With -Dpending=none nothing is left out, to show what is left to do.
set -euo pipefail
T=${1:?target dir}; PENDING=${2:-pending.txt}
B=$(cd "$(dirname "$0")/.." && pwd)
OUT=$T/build-src
rm -rf "$OUT"; mkdir -p "$OUT"
skip=$(mktemp)
if [ "$PENDING" != none ] && [ -f "$B/$PENDING" ]; then grep -v '^\s*\(#\|$\)' "$B/$PENDING" | sed 's#^\./##' > "$skip"; fi
roots=(src/main/java)
for d in "$B"/stubs/*/; do
  n=$(basename "$d"); if [ "$n" != backend ]; then roots+=("stubs/$n"); fi
done
cd "$B"
for r in "${roots[@]}"; do
  [ -d "$r" ] || continue
  find "$r" -type f \( -name '*.kt' -o -name '*.java' \) | sort | { grep -vxFf "$skip" || true; } | while read -r f; do
    rel=${f#"$r"/}; mkdir -p "$OUT/$(dirname "$rel")"; ln -s "$B/$f" "$OUT/$rel"
  done
done
rm -f "$skip"
# kapt (Glide's compiler) reads only the @GlideModule classes, so that it never stops on another file's errors
K=$T/kapt-src; rm -rf "$K"; mkdir -p "$K"
{ grep -Rl --include='*.kt' --include='*.java' '^@GlideModule' "$OUT"/ || true; } | while read -r f; do
  rel=${f#"$OUT"/}; mkdir -p "$K/$(dirname "$rel")"; ln -s "$(readlink "$f")" "$K/$rel"
done
echo "build-src: $(find "$OUT" -type l | wc -l) source files in the build"
