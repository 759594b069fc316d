#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the aars that Maven listed, puts their
# classes on the class path (test-only ones on the test class path) and makes R and the resource
# apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aars" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
packages=()
n=0

# $1: the list file Maven wrote (paths joined with ':', no trailing newline); $2: where classes go
unpack() {
    local aar dir
    for aar in $(tr ':' ' ' < "$1"); do
        n=$((n + 1))
        dir="$t/aars/$n-$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -qo "$dir/classes.jar" -d "$2"
        fi
        if [ "$2" = "$t/classes" ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            fi
        fi
    done
}

unpack "$t/aars-main.txt" "$t/classes"
unpack "$t/aars-test.txt" "$t/test-classes"

# The fonts that the code names are copies of Debian's DejaVu fonts (fonts-dejavu-core), made
# here under those names.
dejavu=/usr/share/fonts/truetype/dejavu
rm -rf "$t/assets"
cp -r src/main/assets "$t/assets"
mkdir -p "$t/assets/Font Style" "$t/assets/font_style"
cp "$dejavu/DejaVuSans-Bold.ttf" "$t/assets/abc.OTF"
for font in DejaVuSansMono DejaVuSansMono-Bold DejaVuSansMono-Oblique DejaVuSansMono-BoldOblique \
        DejaVuSerif-Italic DejaVuSerif-BoldItalic DejaVuSerifCondensed DejaVuSerifCondensed-Bold \
        DejaVuSerifCondensed-Italic DejaVuSerifCondensed-BoldItalic; do
    cp "$dejavu/$font.ttf" "$t/assets/Font Style/"
done
for font in DejaVuSansMono DejaVuSerifCondensed-Bold DejaVuSansMono-Oblique; do
    cp "$dejavu/$font.ttf" "$t/assets/font_style/"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$t/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" \
    -A "$t/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$t/resources.ap_" \
    --extra-packages "$extra"
