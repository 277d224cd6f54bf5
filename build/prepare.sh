#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into $OUT/aar (their classes go to $OUT/classes, which puts
# them on the compile and test class paths), then makes R for the app and every library package,
# the resource apk, and Robolectric's test_config.properties, all with one aapt run.
set -euo pipefail
OUT=$1
TOP=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/classes" "$OUT/generated-sources/r"

res=(-S "$TOP/src/main/res")
packages=()
while IFS= read -r aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # exit 11: a jar that holds nothing but META-INF
            [ -f "$jar" ] && { unzip -q -o "$jar" -d "$OUT/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
    # The AndroidX twins of the support libraries define some attributes again, in another format.
    case "$dir" in */androidx/core/*|*/androidx/coordinatorlayout/*) continue ;; esac
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done < <(find "$OUT/aar" -name '*.aar' | sort)

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$TOP/src/main/assets" ] && assets=(-A "$TOP/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$TOP/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$TOP/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=brasanor.gallery.photo.lockgallery
PROPS
