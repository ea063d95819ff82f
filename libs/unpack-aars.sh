#!/usr/bin/env bash
# Unpacks every AAR under $1/aars: its classes.jar and libs/*.jar into $1/classes, its res/ into
# $1/aar-res/<name>/res, and lists the packages whose R its classes use (its manifest's package) in $1/r-packages.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar-res"
: > "$target/r-packages"
for aar in $(find "$target/aars" -name '*.aar' | sort); do
    name=$(basename "$aar" .aar)
    dir="$target/aar-unpacked/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d "$target/classes"
    done
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" >> "$target/r-packages"
    if [ -d "$dir/res" ]; then
        mkdir -p "$target/aar-res/$name"
        rm -rf "$target/aar-res/$name/res"
        cp -r "$dir/res" "$target/aar-res/$name/res"
        # aapt v1 does not know the <id name="x"/> shorthand.
        grep -rl '<id name=' "$target/aar-res/$name/res" | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' || true
    fi
done
sort -u -o "$target/r-packages" "$target/r-packages"
