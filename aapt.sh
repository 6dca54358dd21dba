#!/usr/bin/env bash
# Run by Maven before compile: unpacks the AARs that it copied to target/aars, puts their classes
# on the class path, makes R with Debian's aapt and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD/target
gen=$top/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$top/classes" "$top/test-classes/com/android/tools"
res=()
packages=()
for aar in "$top"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [[ -f $dir/classes.jar ]]; then (cd "$top/classes" && jar xf "$dir/classes.jar"); fi
    if [[ -d $dir/res ]]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$top/resources.ap_"
printf 'android_resource_apk=%s\nandroid_custom_package=com.norvevel.fancyfbfastlite\n' "$top/resources.ap_" \
    > "$top/test-classes/com/android/tools/test_config.properties"
